/*
 * Tag-keyed registry of exchanges; registering a tag again replaces its entry, and take removes
 * the entry, so a second take returns null.
 */
package com.fenrovio.base.oss.core.internal;

import java.util.HashMap;
import java.util.Map;

public class ExchangeFinder {

    public Map<String,Exchange> exchanges = new HashMap<>();

    public void register(String tag, Exchange exchange){
        exchanges.put(tag,exchange);
    }

    public Exchange take(String tag){
       return exchanges.remove(tag);
    }
}
