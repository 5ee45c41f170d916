/*
 * Collects a module, a sub-module and an error type under the object's lock, and passes them to
 * ErrorCodeManager to form the code string. The initialization and media setters write the same
 * two fields, so the last sub-module call wins whichever kind it is. Each type setter compares
 * against the stored value using its own class's ordering. Every setter returns this, so calls can
 * be chained.
 */
package com.drasano.code;

/**
 * 错误码构建器：大模块 + 分模块 + 错误类型。错误类型只在更大的类型到来时替换
 * （InitializationErrorTypes.isErrorCodeGreater），所以保留的是流程中走得最远的失败。
 */
public class ErrorCodeBuilder {

    /**
     * Empty until withModule is called, so a build before then passes "" as the module.
     */
    private String module = "";
    private String subModule = "00";
    /**
     * Starts at the lowest type so that any real type counts as greater on its first report.
     */
    private String errorType = InitializationErrorTypes.UNKNOWN;

    public static ErrorCodeBuilder create() {
        return new ErrorCodeBuilder();
    }

    public synchronized ErrorCodeBuilder withModule(String module) {
        this.module = module;
        return this;
    }

    public synchronized ErrorCodeBuilder withInitializationSubModule(String subModule) {
        this.subModule = subModule;
        return this;
    }

    public synchronized ErrorCodeBuilder withInitializationErrorType(String errorType) {
        // An equal or smaller type is ignored, so repeating the same type does nothing.
        if (InitializationErrorTypes.isErrorCodeGreater(errorType, this.errorType)) {
            this.errorType = errorType;
        }
        return this;
    }

    public synchronized ErrorCodeBuilder withMediaSubModule(String subModule) {
        this.subModule = subModule;
        return this;
    }

    public synchronized ErrorCodeBuilder withMediaErrorType(String errorType) {
        // Compared with the stored type even when that type came from an initialization setter.
        if (MediaErrorTypes.isErrorCodeGreater(errorType, this.errorType)) {
            this.errorType = errorType;
        }
        return this;
    }

    public synchronized ErrorCodeBuilder clearInitializationErrorType() {
        // The only path that lowers the type: after a reset to UNKNOWN, a smaller type can be
        // recorded again.
        this.errorType = InitializationErrorTypes.UNKNOWN;
        return this;
    }

    public synchronized String getSubModuleCode() {
        return subModule;
    }

    public synchronized String getErrorTypeCode() {
        return errorType;
    }

    /**
     * Holding the lock makes the code come from one consistent set of the three fields.
     */
    public synchronized String build() {
        return ErrorCodeManager.getInstance().generateErrorCode(module, subModule, errorType);
    }

    public synchronized ErrorCodeInfo buildInfo() {
        // build runs while this lock is already held; Java locks are reentrant, so the parts and
        // the full code come from the same state.
        return new ErrorCodeInfo(module, subModule, errorType, build());
    }

    /**
     * Immutable snapshot of a code and its three parts.
     */
    public static class ErrorCodeInfo {
        private final String moduleCode;
        private final String subModuleCode;
        private final String errorTypeCode;
        private final String fullCode;

        public ErrorCodeInfo(String moduleCode, String subModuleCode, String errorTypeCode, String fullCode) {
            this.moduleCode = moduleCode;
            this.subModuleCode = subModuleCode;
            this.errorTypeCode = errorTypeCode;
            this.fullCode = fullCode;
        }

        public String getModuleCode() {
            return moduleCode;
        }

        public String getSubModuleCode() {
            return subModuleCode;
        }

        public String getErrorTypeCode() {
            return errorTypeCode;
        }

        public String getFullCode() {
            return fullCode;
        }

        /** 给用户看的提示：错误信息（为空时用错误类型描述）加错误码 */
        public String getSimpleDescription(String message) {
            // A null or empty message uses the InitializationErrorTypes description whatever the
            // module; a message "timeout" with code C gives "timeout (C)".
            String text = message == null || message.isEmpty()
                    ? InitializationErrorTypes.getErrorTypeDescription(errorTypeCode) : message;
            return text + " (" + fullCode + ")";
        }
    }
}
