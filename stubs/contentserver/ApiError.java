/*
 * Stand-in for the app's content server (not available): an application error. The server answers
 * it as HTTP 200 with {"error":{"code":..,"message":"..","wrongtoken":..}}, the shape the app's
 * BaseResponse/ErrorMessage reads (Volley drops the body of any non-2xx answer).
 */
package contentserver;

final class ApiError extends RuntimeException {
    final int code;
    final boolean wrongToken;

    ApiError(int code, String message, boolean wrongToken) {
        super(message);
        this.code = code;
        this.wrongToken = wrongToken;
    }

    ApiError(int code, String message) {
        this(code, message, false);
    }

    static ApiError wrongToken() {
        return new ApiError(401, "Your session has expired, please sign in again", true);
    }

    static ApiError loginRequired() {
        return new ApiError(401, "Please sign in first", false);
    }

    static ApiError notFound(String what) {
        return new ApiError(404, what + " not found");
    }
}
