package requests;

import com.minenia.global.android.network.HttpRequest;
import com.minenia.global.android.network.HttpRequestBody;
import com.minenia.global.android.network.RequestBodySink;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Uploads files as a multipart form, each under its field name; the answer is read as text. */
public class FileMapRequest extends HttpRequest<String> {
    public final Map<String, File> files;

    public FileMapRequest(String url, Map<String, File> files) {
        super(url);
        this.files = files;
    }

    @Override
    public HttpRequestBody getBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            builder.addFormDataPart(e.getKey(), file.getName(),
                    RequestBody.create(file, MediaType.parse("application/octet-stream")));
        }
        final MultipartBody body = builder.build();
        return new HttpRequestBody() {
            @Override
            public String contentTypeStr() {
                return body.contentType().toString();
            }

            @Override
            public long contentLength() {
                try {
                    return body.contentLength();
                } catch (IOException e) {
                    return -1;
                }
            }

            @Override
            public void writeTo(RequestBodySink sink) {
                try {
                    body.writeTo(sink.sink);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        };
    }
}
