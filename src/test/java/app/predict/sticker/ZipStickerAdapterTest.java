package app.predict.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipStickerAdapterTest {

    @Test
    public void bindsEachStickerOfThePackZipByName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] image = {1, 2, 3, 4};
        File zip = new File(context.getFilesDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("sticker1.png"));
            out.write(new byte[]{9});
            out.putNextEntry(new ZipEntry("sticker2.png"));
            out.write(image);
        }
        ZipStickerAdapter adapter = new ZipStickerAdapter(context, new StickerLayout(4, 6), zip.getPath(), "png");
        adapter.items = Arrays.asList("sticker1.png", "sticker2.png");
        View.OnClickListener listener = v -> { };
        adapter.onItemClickListener = listener;

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 1);

        assertEquals(2, adapter.getItemCount());
        assertEquals("sticker2.png", holder.itemView.getTag());
        assertSame(listener, getListener(holder.itemView));
        File unpacked = new File(Uri.parse(media.ZipUriUtils.buildEntryUri(zip.getPath(), "sticker2.png")).getPath());
        assertArrayEquals(image, Files.readAllBytes(unpacked.toPath()));
    }

    private static View.OnClickListener getListener(View view) {
        return org.robolectric.Shadows.shadowOf(view).getOnClickListener();
    }
}
