/*
 * Moves a request's URL query parameters into an encrypted JSON body and decrypts the reply with a
 * key made for that request. The constructor makes the key once; getBody hands the parameters,
 * encrypt_ver and the key to HttpRequestEncryptJsonBody, and decryptResponse decrypts with that
 * same key.
 */
package com.minenia.global.android.network;

import android.net.Uri;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;

public class EncryptedRequest<T> extends HttpRequest<T> {

    public final SecretKeySpec secretKey;

    public EncryptedRequest(String url, @Nullable HttpResponse.Listener<T> listener) {
        super(url, listener);
        // Stays null if RequestCipher.newKey() throws; the secret_key field is then left out of the body.
        SecretKeySpec generatedKey = null;
        try {
            generatedKey = RequestCipher.newKey();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        secretKey = generatedKey;
    }

    @Override
    public final HttpRequestBody getBody() {
        List<String> encodedNames = new ArrayList<>();
        List<String> encodedValues = new ArrayList<>();
        Uri uri = Uri.parse(url);
        url = uri.getScheme() + "://"
                + uri.getAuthority() + uri.getPath();
        Set<String> names = uri.getQueryParameterNames();
        // Each name appears once and getQueryParameter returns its first decoded value, so a=1&a=2
        // sends only 1.
        for (String name : names) {
            encodedNames.add(name);
            encodedValues.add(uri.getQueryParameter(name));
        }
        encodedNames.add("encrypt_ver");
        encodedValues.add("1");
        if (secretKey != null) {
            encodedNames.add("secret_key");
            encodedValues.add(new String(secretKey.getEncoded()));
        }

        return new HttpRequestEncryptJsonBody(encodedNames, encodedValues);
    }

    @Override
    public String decryptResponse(String data) {
        return new String(RequestCipher.decrypt(secretKey, Base64.decode(data.getBytes(), Base64.NO_WRAP)));
    }
}
