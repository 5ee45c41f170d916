package com.dradario.network.util;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTPDNS-IM 独立配置 IPv6 解码器
 *
 * 每个元素均为标准 IPv6 文本字符串，解析为 8 个 WORD（128 位）：
 *   - WORD[0] 高字节为 0xA0、低字节为序号（>0）：域名分块，WORD[1..7] 共 14 字节，
 *     按序号拼接并去掉尾部 0x00 后得到 "domain:port"
 *   - WORD[0] = 0xA201：IP 节点，WORD[1..2] 为 IPv4、WORD[3] 为端口；WORD[4..5] 为 IPv4、WORD[6] 为端口
 */
public final class HttpDnsIPv6Decoder {

    /**
     * 节点描述
     */
    public static class Node {
        public final String type; // "domain" 或 "ip"
        public final String host; // IP 或 域名（域名端口单独通过 port 表示）
        public final int port;

        public Node(String type, String host, int port) {
            this.type = type;
            this.host = host;
            this.port = port;
        }

        @Override
        public String toString() {
            return type + " " + host + ":" + port;
        }
    }

    /**
     * 主入口：根据独立配置返回的 “标准 IPv6 字符串” 列表解析出域名与 IP 节点。
     */
    public static List<Node> decodeEndpoints(List<String> rawIpv6Array) {
        List<Node> out = new ArrayList<>();

        // 1) 先还原域名
        String domain = decodeDomain(rawIpv6Array);
        if (domain != null && domain.length() > 0) {
            Node domainNode = parseDomainPort(domain);
            out.add(domainNode);
        }

        // 2) 再解析标志值为 0xA201 的节点
        for (String ip : rawIpv6Array) {
            int[] words = parseIpv6Words(ip);
            if (words == null || words[0] != 0xA201) continue;
            out.addAll(endpointsFromWords(words));
        }

        return out;
    }

    /**
     * 将给定的 8 个 WORD 转换为 “IP + PORT” 节点。
     *
     * 结构约定：
     *   words[1], words[2] = 第一个 IPv4（每个 WORD 导出 2 字节），words[3] = 端口
     *   words[4], words[5] = 第二个 IPv4，words[6] = 端口
     * IP 全为 0 或端口不大于 0 的节点被忽略。
     */
    public static List<Node> endpointsFromWords(int[] words) {
        List<Node> pair = new ArrayList<>(2);

        int firstIpWord1 = words[1] & 0xFFFF;
        int firstIpWord2 = words[2] & 0xFFFF;
        if ((firstIpWord1 | firstIpWord2) != 0 && words[3] > 0) {
            pair.add(new Node("ip", formatIp(firstIpWord1, firstIpWord2), words[3]));
        }

        int secondIpWord1 = words[4] & 0xFFFF;
        int secondIpWord2 = words[5] & 0xFFFF;
        if ((secondIpWord1 | secondIpWord2) != 0 && words[6] > 0) {
            pair.add(new Node("ip", formatIp(secondIpWord1, secondIpWord2), words[6]));
        }
        return pair;
    }

    /**
     * 解析域名分块构建 "domain:port" 字符串
     *
     * 规则：
     *   1) 收集 WORD[0] 高字节为 0xA0 的分块，按序号（低字节）升序拼接字节流，序号须从 1 连续
     *   2) 去掉尾部 0x00 字节，按 UTF-8 转为字符串
     */
    public static String decodeDomain(List<String> rawIpv6Array) {
        // seq -> bytes (14)
        TreeMap<Integer, byte[]> chunks = new TreeMap<>();

        for (String ip : rawIpv6Array) {
            int[] words = parseIpv6Words(ip);
            if (words == null) continue;
            int tag = words[0] & 0xFFFF;

            // 过滤规则：高字节为 0xA0
            if ((tag & 0xFF00) != 0xA000) continue;

            // seq 即为 tag 的低 8 位
            int seq = tag & 0xFF;
            if (seq <= 0) continue;

            // 将 WORD[1..7] 转成 14 字节（大端展开）
            byte[] buf = new byte[14];
            int p = 0;
            for (int i = 1; i < 8; i++) {
                buf[p++] = (byte) ((words[i] >> 8) & 0xFF);
                buf[p++] = (byte) (words[i]        & 0xFF);
            }
            chunks.put(seq, buf);
        }

        if (chunks.isEmpty()) return null;

        // 按 seq 升序拼接
        ArrayList<Byte> all = new ArrayList<>();
        int expected = 1;
        for (Map.Entry<Integer, byte[]> entry : chunks.entrySet()) {
            int currentSeq = entry.getKey();
            if (currentSeq != expected) {
                throw new IllegalArgumentException(String.format("missing domain chunk: a%03x", expected));
            }
            for (byte b : entry.getValue()) {
                all.add(b);
            }
            expected++;
        }
        byte[] rawBytes = new byte[all.size()];
        for (int i = 0; i < all.size(); i++) rawBytes[i] = all.get(i);

        // 去掉尾零
        byte[] trimmed = trimTrailingZeros(rawBytes);
        return new String(trimmed, StandardCharsets.UTF_8);
    }

    // ===================== 辅助方法 =====================

    public static String formatIp(int hi, int lo) {
        // IPv4 地址 = (WORD[1] >> 8), (WORD[1] & 0xFF), (WORD[2] >> 8), (WORD[2] & 0xFF)
        int b0 = (hi >> 8) & 0xFF;
        int b1 = (hi     ) & 0xFF;
        int b2 = (lo >> 8) & 0xFF;
        int b3 = (lo     ) & 0xFF;
        return "" + b0 + '.' + b1 + '.' + b2 + '.' + b3;
    }

    public static Node parseDomainPort(String s) {
        // 按最后一个冒号切
        int idx = s.lastIndexOf(':');
        if (idx <= 0 || idx >= s.length() - 1) {
            throw new IllegalArgumentException("invalid domain:port: " + s);
        }
        String domain = s.substring(0, idx);
        int port = Integer.parseInt(s.substring(idx + 1));
        if (port < 1 || port > 65535) {
            throw new IllegalArgumentException("port out of range: " + port);
        }
        return new Node("domain", domain, port);
    }

    /**
     * 使用 InetAddress 解析一个 IPv6 字符串，展开为 8 个 WORD；非 IPv6 或解析失败返回 null。
     */
    public static int[] parseIpv6Words(String ip) {
        try {
            InetAddress addr = InetAddress.getByName(ip);
            if (!(addr instanceof Inet6Address)) return null;
            byte[] b = addr.getAddress();
            if (b.length != 16) return null;
            int[] words = new int[8];
            for (int i = 0; i < 8; i++) {
                int hi = b[2 * i] & 0xFF;
                int lo = b[2 * i + 1] & 0xFF;
                words[i] = (hi << 8) | lo;
            }
            return words;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] trimTrailingZeros(byte[] data) {
        int n = data.length;
        while (n > 0 && data[n - 1] == 0x00) n--;
        byte[] out = new byte[n];
        System.arraycopy(data, 0, out, 0, n);
        return out;
    }

}
