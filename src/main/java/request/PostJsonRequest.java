package request;

import com.minenia.global.android.network.HttpRequest;
import com.minenia.global.android.network.HttpRequestBody;
import com.minenia.global.android.network.RequestBodySink;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** A POST whose body is the given JSON text; the answer comes back as text. */
public class PostJsonRequest extends HttpRequest<Object> {
    private final byte[] json;

    public PostJsonRequest(String url, String json) {
        super(url, null);
        this.json = json.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public HttpRequestBody getBody() {
        return new HttpRequestBody() {
            @Override
            public String contentTypeStr() {
                return "application/json; charset=utf-8";
            }

            @Override
            public long contentLength() {
                return json.length;
            }

            @Override
            public void writeTo(RequestBodySink sink) {
                try {
                    sink.sink.write(json);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        };
    }
}
