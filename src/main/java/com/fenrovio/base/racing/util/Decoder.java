/*
 * Rebuilds text from a list of IPv6-style entries. Each entry starts with a two-digit sequence
 * number. The entries are ordered by that number, their colons are removed and the remaining hex
 * digits are joined. The joined hex is then turned into characters two digits at a time, stopping
 * at a 00 pair or at the end.
 */
package com.fenrovio.base.racing.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Decoder {

    /**
     * Example: "4142" gives "AB", and "410042" stops at the 00 pair and gives "A". An odd trailing
     * digit is padded with 0, so "414" gives "A@" because the last pair becomes "40".
     */
    private static String hexToAscii(String hex) {
        StringBuilder ascii = new StringBuilder();

        // 将十六进制字符串按两个字符分组处理
        for (int i = 0; i < hex.length(); i += 2) {
            // 确保我们不越界
            String pair = (i + 1 < hex.length()) ? hex.substring(i, i + 2) : hex.charAt(i) + "0";
            int charCode = Integer.parseInt(pair, 16);
            // 遇到0时结束，否则将字符码追加到结果中
            if (charCode == 0) {
                break;
            }
            ascii.append((char) charCode);
        }

        return ascii.toString();
    }

    // Helper class to store IPv6 string with sequence
    public static class Ipv6WithSequence {
        private final int sequence;
        private final String ipv6WithoutSeq;

        public Ipv6WithSequence(int sequence, String ipv6WithoutSeq) {
            this.sequence = sequence;
            this.ipv6WithoutSeq = ipv6WithoutSeq;
        }

        public String getIpv6WithoutSeq() {
            return ipv6WithoutSeq;
        }

        public int getSequence() {
            return sequence;
        }
    }

    public static String v6ToString(List<String> answersV6) {
        // 使用带有序列号的列表
        List<Ipv6WithSequence> ipv6WithSequences = new ArrayList<>();

        for (String ipv6 : answersV6) {
            // The first two characters must be decimal digits, or parseInt throws; e.g. "02ab:cd"
            // yields sequence 2 and payload "abcd".
            int sequence = Integer.parseInt(ipv6.substring(0, 2));
            String ipv6WithoutSeq = ipv6.substring(2).replace(":", "");
            ipv6WithSequences.add(new Ipv6WithSequence(sequence, ipv6WithoutSeq));
        }

        // Sorting by sequence makes the output independent of the input order; List.sort is
        // stable, so entries with equal sequences keep their input order.
        ipv6WithSequences.sort(Comparator.comparingInt(Ipv6WithSequence::getSequence));

        StringBuilder sb = new StringBuilder();
        for (Ipv6WithSequence ipv6WithSequence : ipv6WithSequences) {
            sb.append(ipv6WithSequence.getIpv6WithoutSeq());
        }

        // 调用解码函数并返回处理后的结果
        return hexToAscii(sb.toString());
    }
}
