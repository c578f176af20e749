package widget;

import android.widget.TextView;

import com.brirevel.kb.R;

/**
 * Shows a package download on its download button: the percentage while it runs, "Downloaded"
 * (and no more clicks) when done, the original label again after a failure.
 */
public final class DownloadButtonProgress {
    public final TextView textView;
    /** The label before the download started, put back by reset. */
    private CharSequence idleText;

    public DownloadButtonProgress(TextView button) {
        textView = button;
        idleText = button.getText();
    }

    public void showDownloading() {
        idleText = textView.getText();
        textView.setEnabled(false);
    }

    public void setProgress(int percent) {
        textView.setText(percent + "%");
    }

    public void showDownloaded() {
        textView.setEnabled(false);
        textView.setText(R.string.sticker_downloaded);
    }

    public void reset() {
        textView.setEnabled(true);
        textView.setText(idleText);
    }
}
