package codec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class ByteCompressorTest {

    @Test
    public void compressedBodyGunzipsToTheOriginal() throws Exception {
        byte[] body = "{\"uuid\":\"abc\",\"channel\":\"gp\"}".getBytes("UTF-8");
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(ByteCompressor.compress(body)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        assertEquals(new String(body, "UTF-8"), out.toString("UTF-8"));
    }
}
