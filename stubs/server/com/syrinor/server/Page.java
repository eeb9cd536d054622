// Stands in for the app's backend, which can't be had: one page of a list, in the form the
// presenters read ({"totalPages": n, "result": [...]}).
package com.syrinor.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Page {

    /** pageIndex counts from 1; a page past the end is empty. */
    public static Map<String, Object> of(List<?> items, int pageIndex, int pageSize) {
        if (pageSize < 1) pageSize = 10;
        if (pageIndex < 1) pageIndex = 1;
        int from = Math.min((pageIndex - 1) * pageSize, items.size());
        int to = Math.min(from + pageSize, items.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("totalPages", (items.size() + pageSize - 1) / pageSize);
        page.put("result", new ArrayList<>(items.subList(from, to)));
        return page;
    }
}
