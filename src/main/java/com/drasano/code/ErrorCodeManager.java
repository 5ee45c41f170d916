/*
 * Builds, checks and splits error codes made of a module part, a sub-module part and a
 * two-character error type, with an extension digit appended when built here. Each part is
 * validated against ErrorModules, InitializationSubModules and InitializationErrorTypes.
 * generateErrorCode and isValidErrorCode reject on the first bad part, while parseErrorCode keeps
 * the good parts and swaps bad ones for defaults. getErrorDescription parses first, then turns
 * each part into text. One lazily created instance serves all callers.
 */
package com.drasano.code;

/**
 * 错误码管理器
 * 用于处理错误码的生成、解析和验证
 * 
 * @Property <ul>
 * 单例 双重校验锁实现
 * </ul> 
 */
public class ErrorCodeManager {
    
    /**
     * volatile makes the fully built object visible to threads that pass the outer null check
     * without taking the lock.
     */
    private static volatile ErrorCodeManager instance;
    
    /**
     * Six zeros, returned when generation fails and carried as the full code in parse results for
     * malformed input.
     */
    private static final String INVALID_ERROR_CODE = "000000";

    private static final String EXTENSION_DIGIT = "0";
    
    private ErrorCodeManager() {}
    
    public static ErrorCodeManager getInstance() {
        if (instance == null) {
            synchronized (ErrorCodeManager.class) {
                // The second check inside the lock keeps two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new ErrorCodeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 生成完整的错误码
     *
     * @param module 大模块代码
     * @param subModule 分模块代码
     * @param errorType 错误类型代码
     * @return 完整错误码 格式: MMSSEE0(7位)
     */
    public String generateErrorCode(String module, String subModule, String errorType) {
        if (!ErrorModules.isValidModule(module)) return INVALID_ERROR_CODE;
        if (!InitializationSubModules.isValidSubModule(subModule)) return INVALID_ERROR_CODE;
        if (!InitializationErrorTypes.isValidErrorType(errorType)) return INVALID_ERROR_CODE;
        // Appends the extension digit "0" after the three parts. For example, error type
        // TCP_FAILURE "20" produces module + subModule + "20" + "0".
        return module + subModule + errorType + EXTENSION_DIGIT;
    }

    /**
     * 获取错误码描述
     *
     * @param errorCode 完整错误码
     *
     * @return 错误描述信息
     */
    public String getErrorDescription(String errorCode) {
        // parseErrorCode always returns an object, so the lookups below need no null check; for
        // null input they receive "00", "" and "".
        ErrorCodeBuilder.ErrorCodeInfo errorCodeInfo = parseErrorCode(errorCode);
        return String.format("%s - %s - %s",
            ErrorModules.getModuleDescription(errorCodeInfo.getModuleCode()),
            InitializationSubModules.getSubModuleDescription(errorCodeInfo.getSubModuleCode()),
            InitializationErrorTypes.getErrorTypeDescription(errorCodeInfo.getErrorTypeCode()));
    }

    /**
     * 验证错误码是否有效
     *
     * @param errorCode 错误码
     * @return 是否有效
     */
    public boolean isValidErrorCode(String errorCode) {
        // Null or any length other than 6 or 7 (with the extension digit) is rejected before
        // substring, so substring cannot go out of range.
        if (errorCode == null || (errorCode.length() != 6 && errorCode.length() != 7)) return false;
        // Reads fixed two-character slices at 0-2, 2-4 and 4-6, so a seventh character is never
        // examined.
        String moduleCode = errorCode.substring(0, 2);
        String subModuleCode = errorCode.substring(2, 4);
        String errorCodeType = errorCode.substring(4, 6);

        return ErrorModules.isValidModule(moduleCode) &&
            InitializationSubModules.isValidSubModule(subModuleCode) &&
            InitializationErrorTypes.isValidErrorType(errorCodeType);
    }

    /**
     * 解析错误码
     *
     * @param errorCode 完整错误码
     * @return 解析后的错误码信息
     */
    public ErrorCodeBuilder.ErrorCodeInfo parseErrorCode(String errorCode) {
        // Fallbacks for parts that fail validation: the module becomes "00" and the other two
        // parts become empty strings.
        String defModuleCode = "00";
        String defSubModuleCode = "";
        String defErrorTypeCode = "";

        // For example, the five-character "12345" skips slicing and yields the defaults with
        // "000000" as the full code.
        if (errorCode == null || (errorCode.length() != 6 && errorCode.length() != 7)) {
            return new ErrorCodeBuilder.ErrorCodeInfo(defModuleCode, defSubModuleCode, defErrorTypeCode, INVALID_ERROR_CODE);
        }

        String moduleCode = errorCode.substring(0, 2);
        String subModuleCode = errorCode.substring(2, 4);
        String errorCodeType = errorCode.substring(4, 6);

        // Each part is checked on its own, so a code with a valid type but an unknown module still
        // keeps its type.
        moduleCode = ErrorModules.isValidModule(moduleCode) ? moduleCode : defModuleCode;
        subModuleCode = InitializationSubModules.isValidSubModule(subModuleCode) ? subModuleCode : defSubModuleCode;
        errorCodeType = InitializationErrorTypes.isValidErrorType(errorCodeType) ? errorCodeType : defErrorTypeCode;

        // Passes the caller's string as the full code, not a rebuilt one, so any extension digit
        // is kept.
        return new ErrorCodeBuilder.ErrorCodeInfo(moduleCode, subModuleCode, errorCodeType, errorCode);
    }
}
