/*
 * Runs Bean Validation on an object using one shared factory built when the class loads. Any
 * violations are turned into a single WTCException.
 */
package kd.wtc.wtbs.common.helper;

import java.util.Comparator;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import kd.wtc.wtbs.common.lang.WTCException;

/**
 * 按对象上的 javax.validation 注解校验对象
 */
public class WTCValidatorHelper {

    private static final ValidatorFactory FACTORY = Validation.buildDefaultValidatorFactory();

    private WTCValidatorHelper() {
    }

    /**
     * 校验不通过时抛出异常，信息为每个不通过的 "属性 信息"，以分号分隔
     */
    public static void verify(Object obj) {
        // A validator is taken from the shared factory on each call.
        Validator validator = FACTORY.getValidator();
        Set<ConstraintViolation<Object>> violations = validator.validate(obj);
        if (violations.isEmpty()) {
            return;
        }
        // Sorting gives a stable message order, since the violation set has no defined order.
        String message = violations.stream()
                .map(violation -> violation.getPropertyPath() + " " + violation.getMessage())
                .sorted(Comparator.naturalOrder())
                .collect(Collectors.joining("; "));
        throw new WTCException(message);
    }
}
