/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the loader factory (DanmakuLoaderFactory):
 *  create(tag) makes a loader, TAG_BILI is the bilibili XML tag. The loader keeps the stream's
 *  bytes as its data source. */
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public final class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    private DanmakuLoaderFactory() {
    }

    public static ILoader create(String tag) {
        return new ILoader() {
            private byte[] bytes = new byte[0];

            @Override
            public void load(InputStream stream) throws IllegalDataException {
                try (InputStream in = stream) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    bytes = out.toByteArray();
                } catch (IOException e) {
                    throw new IllegalDataException(e);
                }
            }

            @Override
            public IDataSource<InputStream> getDataSource() {
                return new IDataSource<InputStream>() {
                    @Override
                    public InputStream data() {
                        return new ByteArrayInputStream(bytes);
                    }

                    @Override
                    public void release() {
                    }
                };
            }
        };
    }
}
