/*
 * Describes the request for the translation channel configuration, sent as JSON with the user id
 * and the current language. It also defines the Response shape the server returns: a channel with
 * id, name, qps and a table of languages.
 */
package com.fenrovio.jimsdk.api;

import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.Objects;

import java.util.List;

public class TranslateGetChannelAndLanguageListApi implements IRequestApi, IRequestType {


    private String userUid;
    /**
     * currentLang is read from MultiLanguageUtil once, when the request object is built. A
     * language switch after that is not reflected in an existing instance.
     */
    private String currentLang = MultiLanguageUtil.getInstance().getCurrentLanguage();

    public TranslateGetChannelAndLanguageListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return ApiPath.translateGetChannelAndLanguageList;
    }


    public static class Response {

        private String id;

        private String name;
        private int qps;

        private List<LangTableDTO> lang_table;

        public String getId() {
            return id;
        }

        /**
         * Returns the raw List type although the elements are LangTableDTO, so callers cast each
         * element.
         */
        public List getLangTable() {
            return lang_table;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Channels compare by id only. Two channels with equal ids but different names or language
         * tables are equal, and two channels with null ids are equal as well.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Response response = (Response) o;
            return Objects.equals(id, response.id);
        }

        @Override
        public int hashCode() {
            // Kept consistent with equals: only id is hashed, and a null id hashes to 0.
            return id != null ? id.hashCode() : 0;
        }

        /**
         * One language entry. Only name and slug have getters; popular, inner and target have no
         * accessors here.
         */
        public static class LangTableDTO {

            private String name;
            private String slug;
            private boolean popular;
            private String inner;
            private boolean target;

            public String getName() {
                return name;
            }

            public String getSlug() {
                return slug;
            }
        }
    }
}
