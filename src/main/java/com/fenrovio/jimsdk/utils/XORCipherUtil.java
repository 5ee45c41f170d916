/*
 * Wraps file contents in reversible formats and undoes them when reading. The XOR format writes an
 * "XOR" prefix, then the first 128 bytes XORed with the last 256, then the rest of the file
 * unchanged. Because the tail is stored as it was, XORing the stored head with it again gives back
 * the original. Decryption also recognizes an "AES" prefix followed by a version byte 0x02, a
 * 32-byte key, a 16-byte IV and AES/CBC ciphertext. Readers choose between in-memory and temp-file
 * handling by size, and temp files go to the SDK context's external cache directory.
 */
package com.fenrovio.jimsdk.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.owen.im.internal.cache.file.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class XORCipherUtil {

    public static final SecureRandom random = new SecureRandom();
    

    /**
     * 安全的Aes解密方法 - 只有长度至少52字节且第4个字节为版本号2时才尝试解密
     * @param data 待处理的数据
     * @return 如果是加密文件则返回解密后的数据，否则返回原始数据
     */
    public static byte[] decryptAes(byte[] data) {
        try {
            // Offsets count the three-byte prefix: byte 3 is the version, bytes 4 to 35 the key,
            // 36 to 51 the IV, and 52 onward the ciphertext, so a 100-byte input carries 48 bytes
            // of ciphertext.
            if (data.length >= 52&&data[3] == (byte) 0x02){
                byte[] keyBytes = ArrayUtil.copyBytesRange(data, 4 , 4+32);
                byte[] ivBytes = ArrayUtil.copyBytesRange(data,  4 + 32,  4 + 32+ 16);
                byte[] ciphertext = ArrayUtil.copyBytesRange(data, 48+4, data.length);

                SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
                byte[] decryptedData = cipher.doFinal(ciphertext);
                return decryptedData;
            }
            return data;
        }catch (Exception e){
            return data;
        }
    }


    /**
     * 获取AES解密流（流中已去掉"AES"魔数）
     *
     * @param inputStream 输入流
     * @return InputStream 返回的Aes解码后的流
     */
    public static InputStream openAesDecryptStream(InputStream inputStream,long size) {
        try {
            // The whole stream is spooled to a temp file so the header can be read and the body
            // reopened separately.
            File tempFile = copyToFile(inputStream, File.createTempFile("temp", null, JIMSdk.getInstance().getConfig().getContext().getExternalCacheDir()).getAbsolutePath());
            FileInputStream fileInputStream = new FileInputStream(tempFile);
            // The stream here already starts after the "AES" prefix, so the header is version 1 +
            // key 32 + IV 16 = 49 bytes, one less than decryptAes's offsets.
            int headerLen = 1 + 32 + 16;
            byte[] headerData = new byte[headerLen];
            int readLength = fileInputStream.read(headerData);
            fileInputStream.close();
            // A null return tells decryptStreamByHeader to fall back to the raw bytes.
            if (readLength < headerLen) {
                FileUtils.delete(tempFile);
                return null;
            }
            int header = headerData[0];
            if (header != (byte) 0x02) {
                FileUtils.delete(tempFile);
                return null;
            }
            byte[] keyBytes = ArrayUtil.copyBytesRange(headerData,  1, 1 + 32);
            byte[] ivBytes = ArrayUtil.copyBytesRange(headerData,  1 + 32, 1 + 32 + 16);
            FileInputStream bodyStream = new FileInputStream(tempFile);
            // Moves past the 49-byte header so the cipher sees only ciphertext.
            bodyStream.skip(headerLen);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
            CipherInputStream cipherInputStream = new CipherInputStream(bodyStream, cipher);
            // bodyStream was opened before the delete, and the returned stream reads through that
            // handle.
            FileUtils.delete(tempFile);
            return cipherInputStream;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    // ================== 加密方法 ==================

    /**
     * 加密文件 - 处理魔数分离逻辑
     */
    public static byte[] encryptFile(File file) throws IOException {
        // 10485760 bytes is 10 MiB. Larger files are written through a temp file, and smaller ones
        // are assembled in memory, but both give the same layout.
        if (file.length() > 10485760L) {
            return encryptLargeFile(file); // 流式处理
        } else {
            return encryptSmallFile(file); // 内存处理
        }
    }

    /**
     * 加密小文件 - 内存处理，确保魔数在头部
     */
    public static byte[] encryptSmallFile(File file) throws IOException {
        try {
            byte[] data = ConvertUtil.readStreamToBytes(new FileInputStream(file));
            // Under 384 bytes, head and tail would overlap, so the data comes back without any
            // prefix.
            if (data.length < 128 + 256) {
                // 文件太小，直接返回原始数据
                return data;
            }

            // 1. 提取头尾部分
            byte[] header = new byte[128];
            System.arraycopy(data, 0, header, 0, 128);

            byte[] tail = new byte[256];
            System.arraycopy(data, data.length - 256, tail, 0, 256);

            // 2. 用尾部加密头部
            byte[] encryptedHead = xorBytes(header, tail);

            // 3. 组装结果：魔数 + 加密头部 + 保持原内容 + 原始尾部
            byte[] flagBytes = ConvertUtil.stringToBytes("XOR");
            // The result is prefix length + data.length bytes. With a 3-byte prefix, a 1000-byte
            // file gives the 128-byte head, 616 middle bytes from offset 128, the tail from offset
            // 744, and 1003 bytes in all.
            byte[] result = new byte[flagBytes.length + 128 +
                    (data.length - 128 - 256) +
                    256];

            // 写入魔数 + 加密头部
            System.arraycopy(flagBytes, 0, result, 0, flagBytes.length);
            int pos = flagBytes.length;
            System.arraycopy(encryptedHead, 0, result, pos, 128);
            pos += 128;

            // 写入中间保持原内容
            if (data.length > 128 + 256) {
                // This is skipped for exactly 384 bytes, where head and tail cover the whole file.
                System.arraycopy(data, 128, result, pos,
                        data.length - 128 - 256);
                pos += (data.length - 128 - 256);
            }

            // 写入尾部
            System.arraycopy(tail, 0, result, pos, 256);

            return result;
        } catch (Exception e) {
            // Read failures are wrapped the same way as encoding failures.
            throw new IOException("XOR加密失败", e);
        }
    }

    /**
     * 加密大文件 - 流式处理，确保魔数位置正确
     */
    public static byte[] encryptLargeFile(File file) throws IOException {
        String externalCacheDir = JIMSdk.getInstance().getConfig().getContext().getExternalCacheDir().getAbsolutePath();
        String fileExtension = FileUtil.getFileExtension(file.getName());
        if (TextUtils.isEmpty(fileExtension)){
            fileExtension = "tmp";
        }

        // The name is the current millisecond time plus the source extension, or "tmp" when there
        // is none.
        File tempFile = new File(externalCacheDir + "/" + System.currentTimeMillis() + "encrypted." + fileExtension);
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            writeXorEncrypted(file,  fos);
        }
        // The returned array still holds the whole encrypted file in memory.
        byte[] encryptedData = ConvertUtil.readStreamToBytes(new FileInputStream(tempFile)); // 重新读取加密后的数据
        tempFile.delete(); // 删除临时文件
        return encryptedData;
    }

    /**
     * 写入加密文件到输出流 - 核心加密逻辑
     */
    public static void writeXorEncrypted(File inputFile, FileOutputStream outputStream)
            throws IOException {
        try {
            // 确保文件足够分段
            long fileLength = inputFile.length();

            // 如果文件太小，直接复制原始内容
            if (fileLength < 128 + 256) {
                // Short files are copied verbatim with no prefix, matching encryptSmallFile.
                try (FileInputStream fis = new FileInputStream(inputFile)) {
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = fis.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }
                return;
            }

            // 读取头尾部分，用尾部加密头部
            byte[] header = readHeader(inputFile);
            // The tail is read once and written unchanged at the end, which is what lets readers
            // restore the head.
            byte[] tail = readTail(inputFile);
            byte[] encryptedHead = xorBytes(header, tail);

            // 写入魔数
            outputStream.write(ConvertUtil.stringToBytes("XOR"));

            // 写入加密后的头部
            outputStream.write(encryptedHead);

            // 写入中间原始内容
            try (FileInputStream fis = new FileInputStream(inputFile)) {
                // Skips the original head, which was already written in encrypted form.
                fis.skip(128);
                byte[] buffer = new byte[8192];
                // Only middle bytes are counted, so the copy stops before the tail. For example, a
                // 20000-byte file copies 19616 bytes.
                long remaining = inputFile.length() - 128 - 256;
                int bytesRead;
                // Each read is capped by what remains, so no tail bytes slip into the middle.
                while (remaining > 0 && (bytesRead = fis.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    remaining -= bytesRead;
                }
            }

            // 写入原始尾部
            outputStream.write(tail);

        } catch (Exception e) {
            throw new IOException("XOR流式加密失败", e);
        }
    }

    // ================== 解密方法 ==================

    /**
     * 流式解密文件，避免大文件内存溢出
     */
    public static String decryptFile(String path) throws IOException {
        File encryptedFile = new File(path);
        FileInputStream sourceStream = new FileInputStream(path);
        InputStream decryptStream = null;
        
        // The size is passed so decryptStream can pick the in-memory or temp-file strategy.
        long fileSize = encryptedFile.length();
        try {
            // 创建解密流，传入文件大小
            decryptStream = decryptStream(sourceStream,fileSize);

            if (decryptStream == null) {
                throw new IOException("解密失败，无法创建解密流");
            }

            // ---- 构造解密文件路径：在原文件名前加 "d_" ----
            File parentDir = encryptedFile.getParentFile();
            // Output goes next to the source with a "d_" prefix, so /x/a.jpg becomes /x/d_a.jpg,
            // and an existing file of that name is overwritten.
            String newName = "d_" + encryptedFile.getName();
            File targetFile = new File(parentDir, newName);
            FileOutputStream output = new FileOutputStream(targetFile);

            // 分块读取解密流并写入到新文件
            byte[] buffer = new byte[8192]; // 8KB 缓冲区
            int bytesRead;
            try {
                while ((bytesRead = decryptStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
            } finally {
                closeQuietly(decryptStream);
                closeQuietly(output);
            }

            // 检查目标文件是否创建成功
            if (!targetFile.exists() || targetFile.length() == 0) {
                // An empty result counts as failure.
                throw new IOException("解密后的文件无效");
            }
            if (encryptedFile.exists()){
                // The source is removed only after a non-empty output exists.
                encryptedFile.delete();
            }
            return targetFile.getPath(); // 返回新文件路径

        } catch (Exception e) {
            // Every failure is rethrown as IOException, with the cause's message appended.
            throw new IOException("解密文件失败: " + e.getMessage(), e);
        }finally {
            // sourceStream is closed on every path, even though decryptStream may wrap it.
            closeQuietly(sourceStream);
        }
    }

    /**
     * 创建解密流（流式处理，不消耗过多内存）
     */
    public static InputStream decryptStream(InputStream inputStream,long size) {
        // If twice the size exceeds Glide's bitmap pool maximum, temp files are used; otherwise
        // the whole stream is read into memory. For example, with a 20 MB pool limit, a 12 MB file
        // takes the temp-file path.
        if ( 2 * size > Glide.get(Utils.getApp()).getBitmapPool().getMaxSize()) {
            // 超大文件：按头部读取判断方式，不读入内存
            return decryptStreamByHeader(inputStream,size);
        } else {
            // 小文件：读入内存处理，并增加空数组判空保护
            return decryptStreamInMemory(inputStream);
        }
    }

    /**
     * 流式解密 - 按头部读取判断方式，不读入内存
     */
    public static InputStream decryptStreamByHeader(InputStream inputStream,long size){
        // This is set only for ContentLengthInputStream, and later branches use it to tell whether
        // bytes can be unread.
        PushbackInputStream pushbackStream = null;
        byte[] headerBytes = null;
        try {
            // ContentLengthInputStream 用 PushbackInputStream 包装，便于归还头字节
            if (inputStream instanceof ContentLengthInputStream) {
                // 回退缓冲区按文件长度，最大 1MB
                int bufferSize = Math.min((int) size, 1048576);
                // The buffer is the stream size capped at 1 MiB, so a 2 KB stream gets a 2 KB
                // buffer. It must hold at least the three prefix bytes for unread to work.
                pushbackStream = new PushbackInputStream(inputStream, bufferSize);
                // 读取前3个字节判断加密方式
                headerBytes = readMagicPushback(pushbackStream);
            } else {
                // 对于其他类型的流（如 FileInputStream），直接读取前3个字节
                headerBytes =readMagic(inputStream);
            }

            // A stream shorter than three bytes cannot carry either prefix, so it is returned as
            // it stands.
            if (headerBytes == null || headerBytes.length < 3) {
                // 没读到魔数，直接用原流
                return pushbackStream != null ? pushbackStream : inputStream;
            }

            // 将3字节转成字符串，方便比较
            String magic = ConvertUtil.bytesToString(headerBytes);

            // 1. 判断是否为 AES
            if ("AES".equals(magic)) {
                // The prefix is already consumed, which is what openAesDecryptStream expects. The
                // body is spooled here so it can be reread if cipher setup fails.
                File aesTempFile = copyToFile(pushbackStream != null ? pushbackStream : inputStream,
                        File.createTempFile("temp", null, JIMSdk.getInstance().getConfig().getContext().getExternalCacheDir()).getAbsolutePath());
                FileInputStream aesSource = new FileInputStream(aesTempFile);
                // openAesDecryptStream copies this into a second temp file, so aesSource can be
                // closed once it returns.
                InputStream decryptedStream = openAesDecryptStream(aesSource,size);
                aesSource.close();
                if (decryptedStream != null) {
                    FileUtils.delete(aesTempFile);
                    return decryptedStream;
                }
                // AES 解密器创建失败：退回头字节与已缓存的原始数据
                InputStream fallbackStream = new FileInputStream(aesTempFile);
                FileUtils.delete(aesTempFile);
                // Rebuilds the original bytes by putting the consumed prefix back in front of the
                // spooled body.
                return new SequenceInputStream(new ByteArrayInputStream(headerBytes), fallbackStream);
            }

            // 2. 判断是否为 XOR
            if ("XOR".equals(magic)) {
                // decryptXorStream receives the stream positioned just after the prefix.
                InputStream xorStream = decryptXorStream(pushbackStream != null ? pushbackStream : inputStream,size);
                if (xorStream != null) {
                    return xorStream;
                }
                // XOR 解密器创建失败：退回头字节，然后退回到原始输入流
                if (pushbackStream != null) {
                    // Puts the prefix back so the caller reads the data from its start.
                    pushbackStream.unread(headerBytes, 0, headerBytes.length);
                    return pushbackStream;
                }
                return inputStream;
            }

            // 3. 其他情况：不是密文前缀，恢复头字节并返回原流
            if (inputStream instanceof FileInputStream) {
                // 如果是 FileInputStream，重置到文件开头
                ((FileInputStream) inputStream).getChannel().position(0);
            } else if (pushbackStream != null) {
                // 如果不是 FileInputStream 但使用了 PushbackInputStream，则归还字节
                pushbackStream.unread(headerBytes, 0, headerBytes.length);
            }

            // 返回 PushbackInputStream（如果创建了）或原始流
            return pushbackStream != null ? pushbackStream : inputStream;
        } catch (Exception e) {
             // 读取头字节失败：归还字节，然后返回PushbackInputStream或原始流
            if (pushbackStream != null && headerBytes != null && headerBytes.length > 0) {
                // If pushback is possible and prefix bytes were read, they are returned to the
                // stream before handing it back.
                try {
                    pushbackStream.unread(headerBytes, 0, headerBytes.length);
                    return pushbackStream;
                } catch (IOException ex) {
                    // 忽略
                }
            }

            return inputStream;
        }
    }


    /**
     * 流式解密 - 小文件，读入内存
     */
    public static InputStream decryptStreamInMemory(InputStream inputStream) {
        // 小文件：读入内存处理
        byte[] fileBytes = ConvertUtil.readStreamToBytes(inputStream);
        // 防止读取结果为 null（或空数组）导致崩溃
        if (fileBytes == null || fileBytes.length == 0) {
            // An empty stream is returned instead of null, so callers can read it without a null
            // check.
            return ConvertUtil.toInputStream(new byte[0]); // 返回一个空流比null安全
        }

        // 检查魔数
        if (fileBytes.length >= 3) {
            byte[] headerBytes = ArrayUtil.copyBytesRange(fileBytes, 0, 3);
            String magic = ConvertUtil.bytesToString(headerBytes);
            if ("AES".equals(magic)) {
                // decryptAes takes the full array, because its offsets include the prefix.
                byte[] decryptedData = decryptAes(fileBytes);
                // 防止解密返回 null（或空数组）导致崩溃
                if (decryptedData == null || decryptedData.length == 0) {
                    // 解密失败或结果为空，返回原始数据作为后备
                    return ConvertUtil.toInputStream(fileBytes);
                }
                // 返回一个安全的输入流
                return ConvertUtil.toInputStream(decryptedData);
            }

            if ("XOR".equals(magic)) {
                // The prefix is stripped first, because xorDecodeBytes counts offsets from the
                // encrypted head.
                byte[] decryptedData = ArrayUtil.copyBytesRange(fileBytes, ConvertUtil.stringToBytes("XOR").length, fileBytes.length);
                decryptedData = xorDecodeBytes(decryptedData);
                // 防止解密返回 null（或空数组）导致崩溃
                if (decryptedData == null || decryptedData.length == 0) {
                    // 解密失败或结果为空，返回原始数据作为后备
                    return ConvertUtil.toInputStream(fileBytes);
                }
                // 返回一个安全的输入流
                return ConvertUtil.toInputStream(decryptedData);
            }
        }

        // Data with no known prefix, or shorter than three bytes, is returned whole.
        return ConvertUtil.toInputStream(fileBytes);
    }

    /**
     * XOR流式解密 - 先写入临时文件，再还原头部
     */
    public static InputStream decryptXorStream(InputStream inputStream,long size) throws IOException {
        String tempPath = File.createTempFile("temp", null, JIMSdk.getInstance().getConfig().getContext().getExternalCacheDir()).getAbsolutePath();

        // The copy holds everything after the "XOR" prefix: encrypted head, middle and original
        // tail.
        File originTempFile = copyToFile(inputStream, tempPath);

        // XORs the first 128 bytes with the last 256, restoring the original head.
        byte[] fileBytes =xorHeadTail(originTempFile);
        // The output goes to a second file at the same path plus "temp".
        File tempFile = new File(tempPath + "temp");
        RandomAccessFile outputFile = new RandomAccessFile(tempFile, "rw");
        outputFile.write(fileBytes);
        RandomAccessFile inputFile = new RandomAccessFile(originTempFile, "r");
        // Copies from offset 128 to the end, so the middle and tail follow the restored head.
        inputFile.seek(128);
        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = inputFile. read(buffer)) != -1) {
            outputFile.write(buffer, 0, bytesRead);
        }

        // Opened before both deletes, and the returned stream reads through this handle.
        FileInputStream fileInputStream = new FileInputStream(tempFile);
        inputFile.close();
        outputFile.close();
        FileUtils.delete(originTempFile);
        FileUtils.delete(tempFile);
        return fileInputStream;
    }


    /**
     * 解密头部
     * @param fileBytes 去掉魔数后的数据
     * @return 还原头部后的数据
     */
    public static byte[] xorDecodeBytes(byte[] fileBytes) {
        // This mirrors encryption: the trailer is the unchanged original tail. For example, head
        // byte 0x5A stored as 0x55 with tail byte 0x0F becomes 0x5A again.
        byte[] header = ArrayUtil.copyBytesRange(fileBytes, 0, 128);
        byte[] trailer = ArrayUtil.copyBytesRange(fileBytes, fileBytes.length - 256, fileBytes.length);
        byte[] topData = xorBytes(header, trailer);
        byte[] bytes = ArrayUtil.copyBytesRange(fileBytes, 128, fileBytes.length);
        return ArrayUtil.insertBytes(bytes, 0, topData);
    }


    // ================== 工具方法 ==================
    public static void closeQuietly(Closeable closeable) {
        // A null argument is allowed, and any IOException from close is dropped.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {}
    }
    /**
     * Reads to end of stream with a 1 KB buffer and closes only the output, leaving the input open
     * for the caller.
     */
    public static File copyToFile(InputStream inputStream, String tempFile) throws IOException {
        // 创建一个临时文件
        File file = new File(tempFile);
        FileOutputStream outputStream = new FileOutputStream(file);

        // 将 InputStream 的数据写入文件
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }

        // 关闭流
        outputStream.close();

        return file;
    }

    /**
     * 读取文件头部128字节
     */
    public static byte[] readHeader(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        byte[] header = new byte[128];
        int bytesRead = fis.read(header);
        fis.close();
        
        // Files under 128 bytes give a shorter array, and xorBytes then returns a result of that
        // shorter length.
        if (bytesRead < 128) {
            return Arrays.copyOf(header, bytesRead);
        }
        
        return header;
    }

    /**
     * 辅助方法：读取魔数，不足3字节时返回实际读取的部分
     */
    public static byte[] readMagic(InputStream inputStream) throws IOException {
        byte[] magicBytes = new byte[3];
        int bytesRead = inputStream.read(magicBytes);
        // A single read may deliver fewer bytes, and the array is trimmed to what arrived.
        if (bytesRead < 3) {
            return Arrays.copyOf(magicBytes, bytesRead);
        }
        return magicBytes;
    }


    public static byte[] readMagicPushback(PushbackInputStream pushbackStream) throws IOException {
        // 读取魔数
        byte[] magicBytes = new byte[3];
        // Bytes read here can later be returned with unread, because the pushback buffer is at
        // least three bytes.
        int bytesRead = pushbackStream.read(magicBytes);

        if (bytesRead < 3) {
            return Arrays.copyOf(magicBytes, bytesRead);
        }

        return magicBytes;
    }

    /**
     * 读取文件的首尾部分，用于xor加密解密密钥
     */
    public static Pair<byte[], byte[]> readHeaderAndTail(File file) throws IOException {
        byte[] headerData = readHeader(file);
        byte[] tailData = readTail(file);
        return new Pair<byte[], byte[]>(headerData, tailData);
    }

    /**
     * 读取文件尾部256字节，文件不足256字节时读取全部
     */
    public static byte[] readTail(File file) throws IOException {
        long fileSize = file.length();
        // Files under 256 bytes are read whole, so the XOR key is the entire file.
        if (fileSize < 256) {
            FileInputStream fis = new FileInputStream(file);
            byte[] aData = new byte[(int) fileSize];
            fis.read(aData);
            fis.close();
            return aData;
        }
        
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        // Positions at the last 256 bytes.
        raf.seek(Math.max(0, fileSize - 256));

        byte[] aData = new byte[256];
        int bytesRead = raf.read(aData);
        raf.close();

        if (bytesRead < 256) {
            return Arrays.copyOf(aData, bytesRead);
        }

        return aData;
    }



    /**
     * xor加密解密 (不区分加密和解密，只运行一次恢复)
     */
    public static byte[] xorHeadTail(File file) throws IOException {
        Pair<byte[], byte[]> headerAndTail = readHeaderAndTail(file);
        // Running this on encrypted or plain content gives the other head, because XOR with the
        // same key undoes itself.
        return xorBytes(headerAndTail.first, headerAndTail.second);
    }

    /**
     * XOR运算 (不区分加密和解密，只运行一次恢复)
     */
    public static byte[] xorBytes(byte[] dataA, byte[] dataB) {
        // When either side is null or empty, the first array itself is returned, not a copy.
        if (dataA == null || dataA.length == 0 || dataB == null || dataB.length == 0) {
            return dataA;
        }
        
        byte[] result = new byte[dataA.length];
        for (int i = 0; i < dataA.length; i++) {
            // The key repeats by index modulo its length. With a 256-byte key and 128 data bytes,
            // only key bytes 0 to 127 are used; with a 100-byte key, data byte 130 uses key byte
            // 30.
            result[i] = (byte) (dataA[i] ^ dataB[i % dataB.length]);
        }
        
        return result;
    }
}
