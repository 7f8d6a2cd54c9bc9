/*
 * Checks JsonVoParser on a single object, a typed list and a string map. It also checks that input
 * which is cut off, or is an array where an object is expected, gives null rather than an
 * exception.
 */
package com.talleza.aggregate.web.bridge.vo;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonVoParserTest {
    private static final String ITEM = "{\"name\":\"满减\",\"val\":\"5.00\",\"sort\":2}";

    @Test
    public void parsesObjectTypedListAndMap() {
        PromotionList one = JsonVoParser.getJsonObject(ITEM, PromotionList.class);
        assertEquals("满减", one.getName());
        assertEquals("5.00", one.getVal());
        assertEquals(2, one.getSort());

        // The second item has no "val", and it must still parse along with the first.
        List<PromotionList> list = JsonVoParser.getArrayList("[" + ITEM + ",{\"name\":\"券\",\"sort\":1}]", PromotionList.class);
        assertEquals(2, list.size());
        assertEquals("券", list.get(1).getName());
        assertEquals(1, list.get(1).getSort());

        Map<String, String> map = JsonVoParser.getMapObject("{\"a\":\"1\",\"b\":\"x\"}");
        assertEquals("1", map.get("a"));
        assertEquals("x", map.get("b"));
    }

    @Test
    public void badJsonGivesNull() {
        assertNull(JsonVoParser.getJsonObject("{\"name\":", PromotionList.class));
        assertNull(JsonVoParser.getJsonObject("[1,2]", PromotionList.class));
    }
}
