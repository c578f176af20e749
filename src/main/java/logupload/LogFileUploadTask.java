package logupload;

import androidx.annotation.Nullable;

import com.minenia.global.android.network.HttpRequest;
import com.minenia.global.android.network.HttpResponse;
import com.minenia.global.android.network.HttpRequestBody;
import com.minenia.global.android.network.RequestBodySink;

import java.io.File;
import java.io.IOException;

import okio.Okio;
import okio.Source;

/** POSTs one log file, as it is on disk, to the log server. */
public class LogFileUploadTask extends HttpRequest<String> {
    public final File file;

    public LogFileUploadTask(String url, File file, @Nullable HttpResponse.Listener<String> listener) {
        super(url, listener);
        this.file = file;
        this.method = POST;
        getParams().put("file_name", file.getName());
    }

    @Override
    public HttpRequestBody getBody() {
        return new HttpRequestBody() {
            @Override
            public String contentTypeStr() {
                return "application/octet-stream";
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(RequestBodySink sink) {
                try (Source source = Okio.source(file)) {
                    sink.sink.writeAll(source);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read log file " + file, e);
                }
            }
        };
    }
}
