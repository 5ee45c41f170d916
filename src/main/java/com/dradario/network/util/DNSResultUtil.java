/*
 * Turns DNS records that carry a chunked, hex-encoded JSON config into a server list.
 * buildServerList joins and decodes the chunks through DecoderUtil. parseConfigJson then fills the
 * tcp and http address lists from the JSON object. All tcp addresses and the first http address
 * are passed to IMServerListUtils.
 */
package com.dradario.network.util;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.dradario.network.entity.IMServerListEntity;
import com.drasano.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 *DNS解析结果处理
 */
public class DNSResultUtil {

    /**
     * Appends to the caller's lists rather than replacing them, and a missing key leaves that list
     * untouched. Malformed JSON or a null parse result throws, and buildServerList catches and
     * logs it.
     */
    public static void parseConfigJson(String json, List<String> serverAddList, List<String> httpAddList) {
        Logger.logInfoWithTag("NetWork->DNSResultUtil","解密后的独立配置json数据 = "+json);
        Map<String, List<String>> map = GsonUtils.fromJson(json, new TypeToken<Map<String, List<String>>>(){}.getType());
        // tcp 地址列表
        List<String> tcp = map.get("tcp");
        if (tcp != null) {
            serverAddList.addAll(tcp);
        }

        // http 地址列表
        List<String> http = map.get("http");
        if (http != null) {
            httpAddList.addAll(http);
        }
    }

    public static IMServerListEntity buildServerList(String[] records) {
        if (records == null || records.length == 0) {
            return null;
        }
        List<String> tcpList = new ArrayList<>();
        List<String> httpList = new ArrayList<>();
        try {
            String json = DecoderUtil.decodeIpv6Chunks(Arrays.asList(records));
            parseConfigJson(json, tcpList, httpList);
        } catch (Exception e) {
            Logger.logWarnWithTag("NetWork->DNSResultUtil","独立配置的AAAA格式JSON解析异常 ："+e);
        }
        // A decode or parse failure reaches this point with an empty tcp list, so null means there
        // is no usable TCP address. The http list is optional and defaults to an empty base URL.
        if (tcpList.isEmpty()) {
            return null;
        }
        String httpBaseUrl = "";
        if(!httpList.isEmpty()) {
            httpBaseUrl = httpList.get(0);
        }
        return IMServerListUtils.buildServerList(httpBaseUrl, tcpList);
    }

}
