/*
 * Saves the layouts chosen in a layout picker for its locale, then brings the keyboard in line
 * with them. On click it stores the selected layout names with a multi-locale flag, reloads the
 * keyboard when the first selection's locale is zh_HK, refreshes the config and logs statistics.
 * It then restarts the input view and finally either sends key code -16 or calls
 * showMushroomLanguage.
 */
package app.candidate.control;

import android.text.TextUtils;
import android.view.View;

import app.dorritec.KeyboardActionListener;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticEvent;
import com.brirevel.kb.inputview.candidate.subcandidate.CandidateKdbLayoutView;
import com.brirevel.kb.kdblayout.LayoutWrapper;
import com.brirevel.kb.util.DebugConfig;

import config.AppConfig2;
import imeconfig.LocaleUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class SaveLayoutClickListener implements View.OnClickListener {
    /**
     * The picker whose layout provider, locale holder, initial layouts and current locale are read
     * on each click.
     */
    public final CandidateKdbLayoutView view;

    public SaveLayoutClickListener(CandidateKdbLayoutView view) {
        this.view = view;
    }
    @Override
    public final void onClick(View v) {
        CandidateKdbLayoutView view = this.view;
        if (view != null) {
            ArrayList<LayoutWrapper> selectLayouts = view.layoutProvider.getLayouts();
            String locale = this.view.localeHolder.locale;
            // Nothing is saved or logged when the locale is empty or no layout is selected.
            if (!TextUtils.isEmpty(locale) && selectLayouts != null && !selectLayouts.isEmpty()) {
                if (DebugConfig.DEBUG) {
                    int size=selectLayouts.size();
                }
                // Sends one 201420 statistic for each selected wrapper whose layout is the
                // handwriting layout, so repeats log more than once.
                Iterator<LayoutWrapper> iterator = selectLayouts.iterator();

                ArrayList list;
                while(iterator.hasNext()) {
                    LayoutWrapper result = iterator.next();
                    if ("Full_Key_HandWrite".equals(result.layout)) {
                        new StatisticEvent(201420).send();
                    }
                }

                // Builds the plain list of layout names, in selection order, for saving.
                list = new ArrayList();
                Iterator layoutIterator = selectLayouts.iterator();

                while(layoutIterator.hasNext()) {
                    LayoutWrapper wrapper = (LayoutWrapper)layoutIterator.next();
                    list.add(wrapper.layout);
                }

                boolean multiLocale = LocaleUtil.isMultiLocale(locale);
                AppConfig2.saveLayoutList(locale, list, multiLocale);
                // Only the first selected wrapper's locale is checked here.
                if ("zh_HK".equals(selectLayouts.get(0).locale)) {
                    InputViewSwitcher.instance.ime.reloadKeyboard();
                }

                // Layouts are reloaded so the config matches what was just saved.
                AppConfig2.refresh();

                // The first initial layout is the baseline for the logging below; initialLayouts
                // must be non-empty here, or get(0) throws.
                String layout = this.view.initialLayouts.get(0).layout;
                Iterator selectedIterator = selectLayouts.iterator();

                // Each selected layout is logged as name|1 when it equals the baseline and as
                // name|0 otherwise, for example A|1 and then B|0.
                while(selectedIterator.hasNext()) {
                    LayoutWrapper wrapper = (LayoutWrapper)selectedIterator.next();
                    EventLogger.logEvent(200925,wrapper.layout+"|"+(TextUtils.equals(wrapper.layout, layout) ? 1 : 0));
                }
                StringBuilder builder;
                if (!multiLocale) {
                    // Single locale: one event joins all names with commas and no trailing comma.
                    // For example, layouts A and B under en give 2|A,B|en.
                    builder = new StringBuilder();
                    Iterator<LayoutWrapper> layoutNames = selectLayouts.iterator();

                    while(layoutNames.hasNext()) {
                        LayoutWrapper result = layoutNames.next();
                        builder.append(result.layout);
                        if (layoutNames.hasNext()) {
                            builder.append(",");
                        }
                    }
                    EventLogger.logEvent(200934,(selectLayouts.size())+"|"+builder.toString()+"|"+this.view.currentLocale);
                } else {
                    // Multi-locale: one event per locale part, holding only the layouts tagged
                    // with that part. The count field still uses the total selection size.
                    for (String localeName : LocaleUtil.splitLocales(this.view.currentLocale)) {
                        builder = new StringBuilder();
                        Iterator wrapperIterator = selectLayouts.iterator();

                        while(wrapperIterator.hasNext()) {
                            LayoutWrapper item = (LayoutWrapper)wrapperIterator.next();
                            if (TextUtils.equals(localeName, item.locale)) {
                                builder.append(item.layout).append(",");
                            }
                        }

                        // Parts with no matching layout are skipped. Otherwise the trailing comma
                        // is dropped, turning A,B, into A,B.
                        if (!TextUtils.isEmpty(builder)) {
                            EventLogger.logEvent(200934,(selectLayouts.size())+"|"+builder.deleteCharAt(builder.length() - 1).toString()+"|"+localeName);
                        }
                    }
                }

                InputViewSwitcher controller = InputViewSwitcher.instance;
                LatinIME imeService = controller.ime;
                if (imeService != null) {
                    // Restarted after the save and refresh, so the input view is built from the
                    // new layout list.
                    imeService.restartInputView();
                }

                // If the current layout is the locale's first configured layout, a -16 press and
                // release is sent. When the locale has no info, or the layouts differ,
                // showMushroomLanguage runs instead.
                if (AppConfig2.getImeInfo(locale) != null && TextUtils.equals(AppConfig2.getCurrentLayout(), AppConfig2.getImeInfo(locale).layouts[0])) {
                    KeyboardActionListener listener = controller.ime.controller.actionListener;
                    if (listener != null) {
                        listener.onCodeInput(-16, -1, -1, false);
                        listener.onReleaseKey(-16, false);
                    }
                } else {
                    controller.showMushroomLanguage();
                }
            }
        }
    }
}
