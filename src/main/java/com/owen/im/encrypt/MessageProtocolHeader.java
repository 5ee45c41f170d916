/*
 * Frames an encrypted body on the wire as magic, a 4-byte big-endian body length, the body, then a
 * random scramble, and recovers frames from a stream. create and randomScramble build a header for
 * sending, and writeTo emits it. decode is the receiving side: it aligns the reader to the magic
 * with matchesMagicAt and indexOfMagic, reads the length and body, then jumps past the scramble to
 * the next magic. Incomplete input makes decode reset to its mark and return null, so the caller
 * can retry once more bytes arrive. The scramble is never returned.
 */
package com.owen.im.encrypt;

import io.netty.buffer.ByteBuf;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 消息协议包头封装类
 * --------------------------------------------------------------------------------
 *          字段         字节数           描述
 * --------------------------------------------------------------------------------
 *        Magic           8     协议起始魔数
 * --------------------------------------------------------------------------------
 *      Body Length       4     消息体长度
 * --------------------------------------------------------------------------------
 *         Body        可变长度   消息内容（长度=Body Length,内容是加密后的消息内容）
 * --------------------------------------------------------------------------------
 *       Scramble      可变长度   扰码（长度：0-256字节）
 * --------------------------------------------------------------------------------
 */
public final class MessageProtocolHeader {

    // 使用线程安全的随机生成器初始化静态字段
    public static final SecureRandom random = new SecureRandom();

    /**
     * decode reads exactly bodyLength bytes after the length field, so a frame round-trips only
     * when bodyLength equals body.length, which create guarantees.
     */
    public byte[] magic;        // 协议魔数
    public int bodyLength;      // 消息体长度
    public byte[] body;         // 加密后的消息体
    public byte[] scramble;     // 可选的数据混淆区

    /**
     * Each static setter writes one field and returns the value it set; build uses them in place
     * of a constructor.
     */
    public static byte[] setMagic(MessageProtocolHeader header,byte[] magic) {
        header.magic = magic;
        return magic;
    }

    public static int setBodyLength(MessageProtocolHeader header,int bodyLength) {
        header.bodyLength = bodyLength;
        return bodyLength;
    }

    public static byte[] setBody(MessageProtocolHeader header, byte[] body) {
        header.body = body;
        return body;
    }

    public static byte[] setScramble(MessageProtocolHeader header,byte[] scramble) {
        header.scramble = scramble;
        return scramble;
    }

    // ========================================== Builder 模式 ==========================================

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public byte[] magic;
        public int bodyLength;
        public byte[] body;
        public byte[] scramble;

        public Builder magic(byte[] magic) {
            this.magic = magic;
            return this;
        }

        public Builder bodyLength(int bodyLength) {
            this.bodyLength = bodyLength;
            return this;
        }

        public Builder body(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder scramble(byte[] scramble) {
            this.scramble = scramble;
            return this;
        }

        /**
         * build validates nothing; only create checks magic and body for null and derives
         * bodyLength.
         */
        public MessageProtocolHeader build() {
            MessageProtocolHeader header = new MessageProtocolHeader();
            MessageProtocolHeader.setMagic(header, this.magic);
            MessageProtocolHeader.setBodyLength(header, this.bodyLength);
            MessageProtocolHeader.setBody(header, this.body);
            MessageProtocolHeader.setScramble(header, this.scramble);
            return header;
        }
    }

    // ========================================== 静态方法 ==========================================

    /**
     * 将字节数组转换为十六进制字符串
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    public static String toHexString(byte[] bytes) {
        // Null and empty input both give []. Otherwise the result is lowercase hex pairs separated
        // by single spaces, e.g. bytes 0x0A, 0xFF give 0a ff.
        if (bytes == null || bytes.length == 0) {
            return "[]";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02x", bytes[i] & 0xFF));
            if (i < bytes.length - 1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * 创建消息协议头（附带随机扰码）
     */
    public static MessageProtocolHeader create(byte[] magic, byte[] body) {
        // Each call draws a new random scramble, so the scramble length varies from call to call.
        return create(magic, body, randomScramble());
    }

    /**
     * 创建完整的协议头
     */
    public static MessageProtocolHeader create(byte[] magic, byte[] body, byte[] scramble) {
        // The magic length is not checked here, yet decode, indexOfMagic and matchesMagicAt only
        // match an 8-byte magic.
        if (magic == null) {
            throw new IllegalArgumentException("magic 必须大于 0");
        }
        if (body == null) {
            throw new IllegalArgumentException("消息体不能为空");
        }
        // A null scramble becomes an empty array, so headers from create never carry a null
        // scramble.
        if (scramble == null){
            scramble = new byte[0];
        }
        return MessageProtocolHeader.builder()
                .magic(magic)
                .bodyLength(body.length)
                .body(body)
                .scramble(scramble)
                .build();
    }

    /** 生成随机长度扰码 */
    public static byte[] randomScramble() {
        // nextInt(257) gives 0 to 256 inclusive, the 0-256 byte range in the class comment, so an
        // empty scramble is possible.
        byte[] scramble = new byte[random.nextInt(257)];
        random.nextBytes(scramble);
        return scramble;
    }

    /**
     * 在 ByteBuf 中从指定位置向后查找 magic 的起始位置。
     *
     * @param buf       要搜索的缓冲区（不移动其 readerIndex）
     * @param startPos  搜索起始绝对位置
     * @param maxScan   最多向后扫描的字节数
     * @param magicBytes 要匹配的 magic（必须为 8 字节）
     * @return 找到则返回 magic 起始的绝对下标；否则 -1
     */
    public static int indexOfMagic(
            ByteBuf buf,
            int startPos,
            int maxScan,
            byte[] magicBytes
    ) {
        // 处理短路情况
        if (magicBytes == null || magicBytes.length != 8){
            return -1;
        }

        // end is the last start position where all 8 bytes still fit inside both the readable data
        // and the scan window. With readerIndex 0, 20 readable, startPos 0 and maxScan 20, end =
        // 12, so the final candidate covers bytes 12 to 19. If fewer than 8 bytes lie in the
        // window, end is below startPos and the result is -1.
        final int len = magicBytes.length;
        // 可读末尾与扫描窗口末尾取较小者
        final int end = Math.min(buf.readerIndex() + buf.readableBytes(), startPos + maxScan) - len;

        // 从 startPos 开始向右滚动比较
        outer:
        for (int i = startPos; i <= end; i++) {
            for (int j = 0; j < len; j++) {
                // absolute indexing：getByte(abs) 不影响 readerIndex/writerIndex
                if ((buf.getByte(i + j) & 0xFF) != (magicBytes[j] & 0xFF)) {
                    continue outer;
                }
            }
            return i; // 起始位置命中
        }

        // 没找到 magic，直接返回
        return -1;
    }


    /**
     * 从 ByteBuf 中解码出协议头
     */
    public static MessageProtocolHeader decode(ByteBuf buf, byte[] magic) {
        // 快速预判：可读长度不足最小需求，直接返回
        if (buf.readableBytes() < MIN_REQUIRED_BYTES) {
            // Null means no complete frame yet. The reader is back where this call started, or at
            // the resynchronized magic if the search below moved it.
            return null;
        }

        // 记录调用开始的 readerIndex，用于解码失败时将读指针回退
        buf.markReaderIndex();
        try {

            // ====================== 1) 魔术值对齐 ======================

            // 1.1 记录起始位置
            final int absStart = buf.readerIndex();

            // 1.2 先“只读地”判断 absStart 是否已经是 magic 的起始：
            //     - matchesMagicAt 使用绝对下标读，不移动 readerIndex；
            //     - 如果完全匹配，则无需进入搜索路径。
            if (!matchesMagicAt(buf, absStart, magic)) {
                // 1.3 仅当没命中时，才在有限窗口内搜索 magic，找到则一次性对齐 readerIndex
                final int MAGIC_SEARCH_MAX_SCAN_BYTES = 4096;
                // The window reaches at most 4096 bytes past the current reader, so a magic
                // starting further in is not found on this call.
                final int maxScan = Math.min(buf.readableBytes(), MAGIC_SEARCH_MAX_SCAN_BYTES);
                final int idx = indexOfMagic(buf, absStart, maxScan, magic);
                if (idx >= 0) {
                    // 找到了 magic 起点，直接在此处单次重同步
                    buf.readerIndex(idx);
                    // 覆盖标记，后续失败回退应回到“重同步后的起点”
                    buf.markReaderIndex();
                } else {
                    // 窗口内没搜到：回退并等待更多数据
                    buf.resetReaderIndex();
                    return null;
                }
            }

            // ====================== 2) 读 Magic（8B） ======================
            byte[] readMagic = new byte[8];
            // After alignment this read always has a full 8 bytes, because matchesMagicAt and
            // indexOfMagic only accept positions with 8 bytes available.
            buf.readBytes(readMagic);
            boolean matches = java.util.Arrays.equals(readMagic, magic);
            if (!matches){
                buf.resetReaderIndex();
                return null;
            }

            String hexString = toHexString(readMagic);

            // ====================== 3) 读 bodyLength ======================
            if (buf.readableBytes() < Integer.BYTES) {
                buf.resetReaderIndex();
                return null;
            }
            // Big-endian, matching the writeInt used by writeTo.
            int bodyLength = buf.readInt();
            // A zero or negative length gives null with the reader reset to the mark.
            if (bodyLength <= 0) {
                buf.resetReaderIndex();
                return null;
            }

            // ====================== 4) 读 body ======================
            if (buf.readableBytes() < bodyLength) {
                // A magic and length of 100 followed by only 60 body bytes returns null; the same
                // frame decodes once 40 more bytes arrive.
                buf.resetReaderIndex();
                return null;
            }
            byte[] body = new byte[bodyLength];
            buf.readBytes(body);

            // ====================== 5) 跳过 body 之后的扰码 ======================
            // 在有限窗口内查找下一头 magic，找到则将读指针对齐到该位置；扰码内容不保留
            byte[] scramble = new byte[0];
            // The search starts right after the body. The scramble that create produces is at most
            // 256 bytes, well inside the 4096-byte window.
            final int basePos = buf.readerIndex();
            final int maxReadable = buf.readableBytes();
            final int SCRAMBLE_MAX_BYTES = 4096;
            final int maxScan = Math.min(maxReadable, SCRAMBLE_MAX_BYTES);
            if (maxScan > 0) {
                int idx = indexOfMagic(buf, basePos , maxScan, magic);
                // If the next magic is found, the scramble is skipped at once. If not, the reader
                // stays just past the body, and the alignment step of the next decode call skips
                // the scramble instead.
                if (idx >= 0) {
                    buf.readerIndex(idx );
                }
            }


            // ====================== 6) 构建头对象 ======================
            return builder()
                    .magic(readMagic)
                    .bodyLength(bodyLength)
                    .body(body)
                    .scramble(scramble)
                    .build();
        } catch (Exception e) {
            // Unexpected errors reset the reader to the mark before they propagate.
            buf.resetReaderIndex();
            throw e;
        }
    }


    // 仅判定：buf 在绝对位置 pos 是否“正好”能读到一枚完整的 magicBytes
    // 不移动 readerIndex，不创建临时对象，适合在“尝试对齐”前做快速短路。
    public static boolean matchesMagicAt(ByteBuf buf, int pos, byte[] magicBytes) {
        // 处理短路情况
        if (buf.readableBytes() < 8 ||magicBytes == null || magicBytes.length != 8){
            // Fewer than 8 readable bytes, or a magic that is not exactly 8 bytes long, never
            // matches.
            return false;
        }
        // 可读还不足以容纳一整枚 magic，直接返回未命中
        if (buf.readableBytes() + buf.readerIndex() - pos < 8){
            // readableBytes + readerIndex is the writer index, so this rejects any pos with fewer
            // than 8 written bytes after it.
            return false;
        }
        // 逐字节绝对下标比对；注意做无符号转换，避免负数比较问题
        for (int j = 0; j < 8; j++) {
            if ((buf.getByte(pos + j) & 0xFF) != (magicBytes[j] & 0xFF)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Twelve bytes: only magic and length must be present before decode starts, and the body size
     * is checked after the length is read.
     */
    private static final int MIN_REQUIRED_BYTES =
            8 +                    // magic
                    4 +      // bodyLength
                            0                 // scramble（可选，这里不提前要求）



    ;
    // ========================================== Getter 方法 ==========================================

    public int getBodyLength() {
        return bodyLength;
    }


    public byte[] getBody(){
        return body;
    }

    public byte[] getScramble() {
        return scramble;
    }

    public int getScrambleLength(){
        // A header built through Builder with no scramble reports 0 here instead of failing.
        return scramble != null ? scramble.length : 0;
    }

    // ========================================== 写入ByteBuf ==========================================

    /**
     * 将协议头写入ByteBuf
     */
    public void writeTo(ByteBuf buf) {
        // 1. Magic
        buf.writeBytes(this.magic);

        // 2. 消息体长度
        buf.writeInt(this.bodyLength);

        // 3. body数据
            if (this.body != null) {
                // Total bytes written are magic length + 4 + body length + scramble length. An
                // 8-byte magic, a 160-byte body and 37 scramble bytes give 209, the capacity
                // encrypt allocates.
                buf.writeBytes(this.body);
            }

        // 4. scramble数据
        if (this.scramble != null && this.scramble.length > 0) {
            buf.writeBytes(this.scramble);
        }

        if(this.scramble != null ) {
            int scrambleTotalLength = this.scramble.length;
        }

        int magicLength = this.magic.length;
        String hexString = toHexString(this.magic);


        if(this.scramble != null ) {
            int scrambleTotalLength = this.scramble.length;
        }


    }

    /**
     * 获取协议头的字符串表示（用于调试）
     */
    @Override
    public String toString() {
        // Prints only the two lengths; the magic, body and scramble bytes are left out.
        return String.format("ProtocolHeader{bodyLength=%d, ScrambleLength=%d}", this.bodyLength, getScrambleLength());
    }
}
