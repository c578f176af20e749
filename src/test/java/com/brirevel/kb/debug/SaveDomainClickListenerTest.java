package com.brirevel.kb.debug;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ApiConfig;
import app.App;

@RunWith(RobolectricTestRunner.class)
public class SaveDomainClickListenerTest {

    @Test
    public void savedDomainRedirectsTheServers() {
        ApiConfig.reload();
        EditText input = new EditText(App.getInstance());
        input.setText("http://127.0.0.1:8080");
        new SaveDomainClickListener(input).onClick(null, 0);
        assertEquals("127.0.0.1:8080", ApiConfig.host);
        assertEquals("http://127.0.0.1:8080/skin/list", ApiConfig.ApiUrls.skinListUrl);
    }
}
