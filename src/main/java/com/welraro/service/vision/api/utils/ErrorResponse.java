/*
 * Reads an HTTP response body as JSON with an error field; any failure, such as a body that is not
 * that JSON, yields an empty Optional instead of throwing.
 */
package com.welraro.service.vision.api.utils;

import java.net.http.HttpResponse;
import java.util.Optional;

import tools.jackson.databind.ObjectMapper;

public record ErrorResponse(String error) {
    private static final ObjectMapper mapper = new ObjectMapper();

    public static Optional<ErrorResponse> parseError(HttpResponse<?> resp) {
        try {
            return Optional.ofNullable(
                    mapper.readValue(resp.body().toString(), ErrorResponse.class)
            );
        } catch (Exception ex) {
            return Optional.empty();
        }
    }
}
