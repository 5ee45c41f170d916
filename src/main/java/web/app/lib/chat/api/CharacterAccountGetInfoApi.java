/*
 * Requests the translation account info: getApi() returns ApiPath.characterAccountGetInfo and
 * getBodyType() makes EasyHttp send the object's fields as a JSON body. The nested Response holds
 * the reply and shows its fields only through toString().
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 查询翻译账户信息
 */
public class CharacterAccountGetInfoApi implements IRequestApi, IRequestType {

    private String userUid;


    @Override
    public String getApi() {
        return ApiPath.characterAccountGetInfo;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }


    /**
     * Field names are matched to JSON keys as written, which is why term_used keeps its
     * underscore; renaming a field would leave it unfilled.
     */
    public static class Response {
        private String id;
        private String username;
        private String grade;
        private String term_used;
        private String term;

        @Override
        public String toString() {
            return "Response{" +
                    "id='" + id + '\'' +
                    ", username='" + username + '\'' +
                    ", grade='" + grade + '\'' +
                    ", term_used='" + term_used + '\'' +
                    ", term='" + term + '\'' +
                    '}';
        }
    }


}
