/*
 * Holds a DNS reply made of a status, a list of questions and a list of answers, and both
 * questions and answers carry a numeric record type. getEQTypeData joins the two lists on that
 * type to pull out the data strings of the matching answers. Each class's toString prints its
 * fields as a JSON-shaped string, and any list is handed to JsonHelper.
 */
package com.dradario.network.entity;

import com.dradario.network.util.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are set only through the setters, so both lists start as null and Status starts at zero;
 * the capitalised field names are also the keys that toString writes.
 */
public class CfDNSEntity implements Serializable {
    private List<CfDNSAnswer> Answer;
    private List<CfDNSQuestion> Question;
    private int Status;

    @Override
    public String toString() {
        return new StringBuilder(512)
                .append("{\"@class\":\"CfDNSEntity\"")
                .append(",\"Status\":").append(Status)
                .append(",\"Answer\":").append(JsonHelper.toJsonArray(Answer))
                .append(",\"Question\":").append(JsonHelper.toJsonArray(Question))
                .append("}")
                .toString();
    }

    public List<CfDNSAnswer> getAnswer() {
        return Answer;
    }

    /**
     * Collects the data of every answer whose type matches the type of a question.
     */
    public String[] getEQTypeData() {
        // Stays null unless a match is found, so callers get null, never an empty array, both when
        // a list is missing and when nothing matches.
        String[] result = null;
        if (Question == null || Question.isEmpty()
                || Answer == null || Answer.isEmpty()) {
            return null;
        }
        List<String> resultData = new ArrayList<>();
        // Every question is compared with every answer, in question order and then answer order,
        // so an answer matching two questions is added twice; e.g. questions of types 1 and 28
        // against answers of types 1, 5, 1 with data a, b, c give [a, c].
        Question.forEach(q -> Answer.forEach(a -> {
            if (q.getType() == a.getType()) {
                resultData.add(a.getData());
            }
        }));
        if (!resultData.isEmpty()) {
            result = resultData.toArray(new String[0]);
        }
        return result;
    }

    public List<CfDNSQuestion> getQuestion() {
        return Question;
    }

    public int getStatus() {
        return Status;
    }

    public void setAnswer(List<CfDNSAnswer> answer) {
        Answer = answer;
    }

    public void setQuestion(List<CfDNSQuestion> question) {
        Question = question;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * One answer record; getEQTypeData compares its type with CfDNSQuestion.getType, and TTL is
     * stored exactly as given with no unit conversion.
     */
    public static class CfDNSAnswer implements Serializable {
        private String data;
        private String name;
        private long TTL;
        private int type;

        public CfDNSAnswer(String name, int type, long TTL, String data) {
            this.name = name;
            this.type = type;
            this.TTL = TTL;
            this.data = data;
        }

        public String getData() {
            return data;
        }

        public String getName() {
            return name;
        }

        public long getTTL() {
            return TTL;
        }

        public int getType() {
            return type;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTTL(long TTL) {
            this.TTL = TTL;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // name and data are placed between quotes as they are, without escaping, so a null
            // prints as the text null inside quotes.
            return new StringBuilder(256)
                    .append("{\"@class\":\"CfDNSAnswer\"")
                    .append(",\"name\":\"").append(name).append("\"")
                    .append(",\"type\":").append(type)
                    .append(",\"TTL\":").append(TTL)
                    .append(",\"data\":\"").append(data).append("\"")
                    .append("}")
                    .toString();
        }

    }

    public static class CfDNSQuestion implements Serializable {
        private String name;
        private int type;

        public CfDNSQuestion(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return new StringBuilder(128)
                    .append("{\"@class\":\"CfDNSQuestion\"")
                    .append(",\"name\":\"").append(name).append("\"")
                    .append(",\"type\":").append(type)
                    .append("}")
                    .toString();
        }

    }
}
