/*
 * Builds the pre-check request sent before forwarding messages: a caller sets the target dialogs
 * as Body entries, the forward count and userUid, and the request is posted as JSON to the
 * pre-check path. Response is the reply shape, pairing a DialogInfoDTO that names a dialog with an
 * ExceptionInfoDTO carrying a code and messages. Body and DialogInfoDTO hold the same four dialog
 * fields, but Body has chained setters for building requests while DialogInfoDTO uses void setters
 * and getters.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

public class MessageForwardPreCheckApi implements IRequestApi, IRequestType {
    /**
     * The forward targets, each entry a Body describing one dialog.
     */
    private List<Body> dialogs;
    private int forwardCount;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/message/messageForwardPrecheck";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public static final class Response {
        private DialogInfoDTO dialogInfo;
        private ExceptionInfoDTO exceptionInfo;

        /**
         * dialogType can be set here but has no getter in this class, so only avatar, dialogId and
         * nickname can be read back.
         */
        public static class DialogInfoDTO {
            private String avatar;
            private String dialogId;
            private int dialogType;
            private String nickname;

            public String getAvatar() {
                return this.avatar;
            }

            public String getDialogId() {
                return this.dialogId;
            }

            public String getNickname() {
                return this.nickname;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setDialogId(String dialogId) {
                this.dialogId = dialogId;
            }

            public void setDialogType(int dialogType) {
                this.dialogType = dialogType;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }

        /**
         * Only code has a getter; codeMsg and message can be set but not read through this class.
         */
        public static class ExceptionInfoDTO {
            private int code;
            private String codeMsg;
            private String message;

            public int getCode() {
                return this.code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public void setCodeMsg(String codeMsg) {
                this.codeMsg = codeMsg;
            }

            public void setMessage(String message) {
                this.message = message;
            }
        }

        public DialogInfoDTO getDialogInfo() {
            return this.dialogInfo;
        }

        public ExceptionInfoDTO getExceptionInfo() {
            return this.exceptionInfo;
        }

        public void setDialogInfo(DialogInfoDTO dialogInfoDTO) {
            this.dialogInfo = dialogInfoDTO;
        }

        public void setExceptionInfo(ExceptionInfoDTO exceptionInfoDTO) {
            this.exceptionInfo = exceptionInfoDTO;
        }
    }

    public static final class Body {
        private String avatar;
        private String dialogId;
        private int dialogType;
        private String nickname;

        /**
         * Each Body setter returns this, so a dialog target can be built in one chained expression
         * before it is added to the list.
         */
        public Body setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Body setDialogId(String dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public Body setDialogType(int dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        public Body setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }
    }

    /**
     * Takes a raw List and stores it in the List<Body> field, so the element type is not checked
     * at compile time; callers pass Body instances. The list reference itself is kept, not copied.
     */
    public MessageForwardPreCheckApi setDialogs(List dialogs) {
        this.dialogs = dialogs;
        return this;
    }

    public MessageForwardPreCheckApi setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
        return this;
    }

    public MessageForwardPreCheckApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
