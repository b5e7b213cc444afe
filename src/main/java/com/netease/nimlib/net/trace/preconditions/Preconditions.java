/*
 * Formats the messages for failed argument checks by putting the string form of each argument, in
 * order, in place of each "%s" in a template. safeToString turns each argument into a string
 * without letting its toString exception escape. checkArgument calls format only when the
 * condition is false.
 */
package com.netease.nimlib.net.trace.preconditions;

import android.util.Log;

import java.util.Objects;

public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }

    /**
     * Null becomes "null". If toString throws, the class name and hex identity hash are used
     * instead, a warning is logged when WARN is loggable for the tag, and the result is wrapped as
     * "<Name@hash threw ExceptionClass>".
     */
    private static String safeToString(Object o) {
        if (o == null) {
            return "null";
        } else {
            try {
                return o.toString();
            } catch (Exception e) {
                String objectToString = o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
                if (Log.isLoggable("Preconditions", Log.WARN)) {
                    Log.w("Preconditions", "Exception during lenientFormat for " + objectToString, e);
                }

                return "<" + objectToString + " threw " + e.getClass().getName() + ">";
            }
        }
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate, int errorMessageArg) {
        if (!expression) {
            throw new IllegalArgumentException(format(errorMessageTemplate, errorMessageArg));
        }
    }

    public static String format(String template, Object... args) {
        String message = String.valueOf(template);
        if (args == null) {
            args = new Object[]{"(Object[])null"};
        } else {
            for (int i = 0; i < args.length; ++i) {
                // The args array itself is overwritten with the strings, so a caller who passes an
                // explicit array sees its elements replaced.
                args[i] = safeToString(args[i]);
            }
        }

        // The initial capacity reserves about 16 characters per argument on top of the template
        // length.
        StringBuilder builder = new StringBuilder(message.length() + args.length * 16);
        int templateStart = 0;

        int argIndex;
        int placeholderStart;
        // Each pass copies the text before the next "%s" and then one argument. For example,
        // format("a %s b %s", 1) gives "a 1 b %s", because the loop stops once the arguments are
        // used up.
        for (argIndex = 0; argIndex < args.length; templateStart = placeholderStart + 2) {
            placeholderStart = message.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }

            builder.append(message, templateStart, placeholderStart);
            builder.append(args[argIndex++]);
        }

        // This copies whatever remains after the last "%s" that was replaced, or the whole
        // template if none was replaced.
        builder.append(message, templateStart, message.length());
        // 多余的参数追加在末尾的方括号中
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(args[argIndex++]);

            while (argIndex < args.length) {
                builder.append(", ");
                builder.append(args[argIndex++]);
            }

            builder.append(']');
        }

        return builder.toString();
    }
}
