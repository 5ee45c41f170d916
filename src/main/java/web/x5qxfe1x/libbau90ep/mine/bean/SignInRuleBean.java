/*
 * Plain holder for a rule's title and content strings, with public fields plus matching getters
 * and setters.
 */
package web.x5qxfe1x.libbau90ep.mine.bean;

public class SignInRuleBean {
    public String ruleTitle;

    public String getRuleTitle() {
        return ruleTitle;
    }

    /**
     * Leaves both fields null, for callers that fill them later through the setters.
     */
    public SignInRuleBean() {
    }
    
    public SignInRuleBean(String ruleTitle, String ruleContent) {
        this.ruleTitle = ruleTitle;
        this.ruleContent = ruleContent;
    }

    public String ruleContent;

    public String getRuleContent() {
        return ruleContent;
    }
    public void setRuleTitle(String ruleTitle) {
        this.ruleTitle = ruleTitle;
    }

    public void setRuleContent(String ruleContent) {
        this.ruleContent = ruleContent;
    }
}
