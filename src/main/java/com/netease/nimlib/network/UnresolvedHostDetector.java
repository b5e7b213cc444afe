/*
 * Decides whether a failure comes from a host name that could not be resolved, by walking the
 * throwable and its causes. A link in the chain matches if it is an instance of a listed type or
 * if its message contains a listed phrase, ignoring case. isUnresolvedHost runs this check with
 * the fixed sets and a depth limit of 32.
 */
package com.netease.nimlib.network;

import java.net.UnknownHostException;
import java.nio.channels.UnresolvedAddressException;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class UnresolvedHostDetector {
    /**
     * These are checked with isInstance, so subclasses also match.
     */
    private static final Set<Class<? extends Throwable>> unresolvedExceptionTypes = Set.of(
UnresolvedAddressException.class,
UnknownHostException.class
);

    /**
     * Each phrase is compared as a substring of the message, after both are lowercased with
     * Locale.ROOT.
     */
    private static final List<String> unresolvedMessages = List.of(
"Name or service not known",
"nodename nor servname provided",
"unknown host",
"Temporary failure in name resolution",
"No such host is known"
);

    public static boolean isUnresolvedHost(Throwable throwable) {
        return matchesCauseChain(throwable, unresolvedExceptionTypes, unresolvedMessages, 32);
    }

    /**
     * Returns false for a null throwable or a null type set. A null or empty keyword list skips
     * the message checks.
     */
    public static boolean matchesCauseChain(Throwable throwable, Set<Class<? extends Throwable>> exceptionTypes, List<String> keywords, int maxCauseDepth) {
        if (throwable == null || exceptionTypes == null) {
            return false;
        } else {
            // 按引用记录已访问的异常，防止 cause 链成环
            IdentityHashMap visited = new IdentityHashMap();
            int depth = 0;

            // At least one level is always inspected, even when maxCauseDepth is zero or negative.
            // With maxCauseDepth 2, the throwable and its direct cause are checked: the tests 0<2
            // and 1<2 pass, then 2<2 stops the loop.
            while(throwable != null && depth++ < Math.max(1, maxCauseDepth) && !visited.containsKey(throwable)) {
                visited.put(throwable, Boolean.TRUE);

                for (Class<? extends Throwable> clazz : exceptionTypes) {
                    if (clazz.isInstance(throwable)) {
                        return true;
                    }
                }

                if (keywords != null && !keywords.isEmpty()) {
                    // A null message becomes empty, and since empty keywords are skipped, it can
                    // never match.
                    String message = throwable.getMessage() == null ? "" : throwable.getMessage();
                    String normalizedMessage = message.toLowerCase(Locale.ROOT);

                    for (String keyword : keywords) {
                        if (keyword != null && !keyword.isEmpty()) {
                            String normalizedKeyword = keyword.toLowerCase(Locale.ROOT);
                            if (normalizedMessage.contains(normalizedKeyword)) {
                                return true;
                            }
                        }
                    }
                }

                throwable = throwable.getCause();
            }

            // Reached when the chain ends, the depth limit runs out, or a cycle brings back an
            // exception already seen.
            return false;
        }
    }
}
