/*
 * Fetches group activity configuration for the groupActiveConfiguration path and has no request
 * fields. Result lists scored action types, a dailyLimit and the levels, and each level has an
 * alias, a number and a minScore threshold.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;

/**
 * 群活跃度配置
 */
public class GroupActiveConfigurationApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.groupActiveConfiguration;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        // FORM rather than JSON, and because there are no fields, no form parameters are sent.
        return BodyType.FORM;
    }

    public static class Result implements Serializable {
        private List<ActionsDTO> actions;
        /**
         * A single int for the whole configuration, separate from the per-action scores.
         */
        private int dailyLimit;
        private List<LevelsDTO> levels;

        public List<ActionsDTO> getActions() {
            return actions;
        }

        public int getDailyLimit() {
            return dailyLimit;
        }

        public List<LevelsDTO> getLevels() {
            return levels;
        }

        public static class ActionsDTO implements Serializable {
            private String actionType;
            private int score;

            public String getActionType() {
                return actionType;
            }

            public int getScore() {
                return score;
            }
        }

        public static class LevelsDTO implements Serializable {
            private String alias;
            private int level;
            /**
             * This is only the threshold value, because nothing in this class sorts levels or
             * picks a level for a given score.
             */
            private int minScore;

            public String getAlias() {
                return alias;
            }

            public int getLevel() {
                return level;
            }

            public int getMinScore() {
                return minScore;
            }
        }
    }
}
