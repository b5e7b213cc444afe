/*
 * Turns the data source's stream into a Danmakus list: for each <d> start tag, the p attribute
 * gives the time and type and the element's text goes onto the item. A source that is not an
 * InputStream gives an empty list. The try-with-resources closes the stream when parsing ends.
 */
package com.health.liaoyu.utils.danmaku;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Reads the live room's barrage file (bili format: {@code <d p="seconds,type,...">text</d>} under
 * {@code <i>}) into danmakus; a file it cannot read gives none.
 */
public class LiveDanmakuParser extends BaseDanmakuParser {

    @Override
    protected IDanmakus parse() {
        Danmakus danmakus = new Danmakus();
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return danmakus;
        }
        try (InputStream in = (InputStream) mDataSource.data()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"d".equals(parser.getName())) {
                    continue;
                }
                // A <d> with no p attribute throws here, which ends the parse with the items read
                // so far.
                String[] p = parser.getAttributeValue(null, "p").split(",");
                // The second p field is the type, and a p with only one field gives type 1; e.g.
                // "12.5,1,25" gives type 1.
                BaseDanmaku item = new BaseDanmaku(p.length > 1 ? Integer.parseInt(p[1]) : 1);
                // Seconds become ms, e.g. "12.5" → 12500.
                item.setTime((long) (Float.parseFloat(p[0]) * 1000));
                // nextText reads up to the closing </d>, and that text is stored as the item's
                // tag.
                item.setTag(parser.nextText());
                danmakus.addItem(item);
            }
        } catch (Exception ignored) {
            // A damaged file shows whatever was read before the fault.
        }
        return danmakus;
    }
}
