/*
 * Wraps a game-sticker message made of an integer type, a result string and an ext string, and
 * converts between these fields and the GameStickersMessage protobuf. The value constructor builds
 * the protobuf at once, and the bytes constructor parses one back. Setters change only the plain
 * fields, never the protobuf already built.
 */
package com.owen.im.internal.model.message;

import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.proto.message.GameStickersMessage;

/**
 * 游戏表情消息 model
 */
public class GameStickersMsgContent extends MsgContent {

    /**
     * "-1" survives only when the bytes constructor fails to parse; the value constructor always
     * overwrites it.
     */
    private String ext = "-1";
    private int type;

    private String result;

    private GameStickersMessage mGameStickersMessage;

    public GameStickersMsgContent(int type, String result, String ext) {
        this.type = type;
        this.result = result;
        // A null ext is stored as "0", which also keeps null away from the protobuf setter. result
        // gets no such substitution and must be non-null.
        if (ext == null) this.ext = "0";
        else this.ext = ext;

        mGameStickersMessage = GameStickersMessage.newBuilder()
                .setType(this.type)
                .setResult(this.result)
                .setExt(this.ext)
                .build();
    }

    /**
     * On a parse failure, type stays 0, result stays null and ext keeps "-1".
     */
    public GameStickersMsgContent(byte[] data) {
        try {
            mGameStickersMessage = GameStickersMessage.parseFrom(data);
            type = mGameStickersMessage.getType();
            result = mGameStickersMessage.getResult();
            ext = mGameStickersMessage.getExt();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public static GameStickersMsgContent from(byte[] data) {
        return new GameStickersMsgContent(data);
    }

    public static GameStickersMsgContent obtain(int type, String result, String ext) {
        return new GameStickersMsgContent(type, result, ext);
    }

    public String getExt() {
        return ext;
    }

    public GameStickersMessage getGameStickersMessage() {
        return mGameStickersMessage;
    }

    public String getResult() {
        return result;
    }

    public int getType() {
        return type;
    }


    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGameStickersMessage(GameStickersMessage mStickersMessage) {
        this.mGameStickersMessage = mStickersMessage;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public String toString() {
        return "StickersMsgContent{" +
                ", type='" + type + '\'' +
                ", result=" + result +
                ", ext=" + ext +
                ", mGameStickersMessage=" + mGameStickersMessage +
                '}';
    }
}
