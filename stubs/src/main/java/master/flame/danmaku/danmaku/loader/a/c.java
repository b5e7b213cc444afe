/** Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the loader factory (DanmakuLoaderFactory) under its
 *  shipped (minified) name: c.a(tag) makes a loader, a_4 is the bilibili XML tag. The loader keeps
 *  the stream's bytes as its data source. */
package master.flame.danmaku.danmaku.loader.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.a_2;
import master.flame.danmaku.danmaku.parser.IDataSource;

public final class c {
    public static final String a_4 = "bili";

    private c() {
    }

    public static a_2 a(String tag) {
        return new a_2() {
            private byte[] bytes = new byte[0];

            @Override
            public void a(InputStream stream) throws IllegalDataException {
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
            public IDataSource<InputStream> a() {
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
