/*
 * Describes the translate-account info request for a userUid, sent as JSON to
 * ApiPath.characterAccountGetInfo, and nests Response for the returned account data.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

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
     * Reply holder with id, username, grade, term and term_used as strings, with no getters.
     * toString prints each field as name='value', so an unset field shows as username='null'.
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
