package com.welraro.util.request;

import com.welraro.feature.uncategorized.WynncraftAPIConfiguration;
import com.welraro.service.Services;
import com.welraro.service.vision.VisionAuthTokens;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

public class Request {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The URL used to build the request
     */
    private final URL url;
    /**
     * The HttpURLConnection used, the url is opened
     */
    private final HttpURLConnection connection;
    private boolean wynncraft = false;
    private boolean welraro = false;

    /**
     * Should not be instantiated unless using the of method inside Request
     *
     * @param url            The url to open
     * @param requestHeaders The headers to send with the request
     */
    protected Request(URL url, @Nullable Map<String, String> requestHeaders) {
        this.url = url;
        try {
            this.connection = (HttpURLConnection) RemoteOverride.apply(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (requestHeaders != null) {
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Should not be instantiated unless using the post method inside Request
     *
     * @param url            The url to open
     * @param requestHeaders The headers to send with the request
     * @param postParams     The parameters to send with the request
     */
    protected Request(URL url, @Nullable Map<String, String> requestHeaders, Map<String, String> postParams) {
        this.url = url;
        try {
            this.connection = (HttpURLConnection) RemoteOverride.apply(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (requestHeaders != null) {
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (postParams != null) {
                ObjectMapper mapper = new ObjectMapper();
                String jsonBody = mapper.writeValueAsString(postParams);

                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Should not be instantiated unless using the GET method
     *
     * @param url The url to open
     */
    public static Request of(String url) {
        return of(url, null);
    }

    /**
     * Used for getting resources using the wynncraft api.
     * Sends the configured access token as a bearer token when one is set.
     *
     * @param url The url to open
     */
    public static Request wynncraft(String url) {
        Map<String, String> requestHeaders = new HashMap<>();
        WynncraftAPIConfiguration.getToken().ifPresent(t -> requestHeaders.put("Authorization", "Bearer " + t));
        Request request = of(url, requestHeaders);
        request.wynncraft = true;
        return request;
    }

    /**
     * Used for the Welraro API: includes the Auth-Token header where available.
     *
     * @param url The Welraro API url to open
     */
    public static Request welraro(String url) {
        Map<String, String> requestHeaders = new HashMap<>();
        Services.vision.getAuthToken().ifPresent(token -> requestHeaders.put(VisionAuthTokens.HEADER, token));
        Request request = of(url, requestHeaders);
        request.welraro = true;
        return request;
    }

    /**
     * Should not be instantiated unless using the GET method
     *
     * @param url            The url to open
     * @param requestHeaders The headers to send with the request
     */
    public static Request of(String url, Map<String, String> requestHeaders) {
        try {
            return of(new URI(url).toURL(), requestHeaders);
        } catch (MalformedURLException | URISyntaxException e) {
            LOGGER.warn("Url: {}", url, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Should not be instantiated unless using the GET method
     *
     * @param url            The url to open
     * @param requestHeaders The headers to send with the request
     */
    public static Request of(URL url, Map<String, String> requestHeaders) {
        return new Request(url, requestHeaders);
    }

    /**
     * Should not be instantiated unless using the post method
     *
     * @param url            The url to open
     * @param requestHeaders The headers to send with the request
     * @param post           The post data to send
     */
    public static Request post(URL url, @Nullable Map<String, String> requestHeaders, Map<String, String> post) {
        return new Request(url, requestHeaders, post);
    }

    /**
     * Should not be instantiated unless using the post method
     *
     * @param url            The url to open
     * @param requestHeaders The headers to send with the request
     * @param post           The post data to send
     */
    public static Request post(String url, @Nullable Map<String, String> requestHeaders, Map<String, String> post) {
        try {
            return post(new URI(url).toURL(), requestHeaders, post);
        } catch (MalformedURLException | URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Should not be instantiated unless using the post method
     *
     * @param url  The url to open
     * @param post The post data to send
     */
    public static Request post(String url, Map<String, String> post) {
        return post(url, null, post);
    }

    public Request futureRespond() {
        CompletableFuture.supplyAsync(() -> {
            this.getResponseCode();
            return null;
        });

        return this;
    }

    /**
     * Gets the response code from the request
     *
     * @return The response code as an Optional<Integer>
     */
    public Optional<Integer> getResponseCode() {
        try {
            return Optional.of(this.getConnection().getResponseCode());
        } catch (SocketTimeoutException e) {
            // Connect or read timeout
            LOGGER.warn("Connection timed out for {}", url, e);
            return Optional.empty();
        } catch (Exception e) {
            LOGGER.warn("Exception getting response code from {}", url, e);
            return Optional.empty();
        }
    }

    public boolean isOK() {
        Optional<Integer> opt = getResponseCode();
        return opt.isPresent() && opt.get() == HttpStatusCode.OK.getCode();
    }

    /**
     * Processes the response code into a user-friendly, readable string format
     *
     * @return a response message denoting success or failure, and potentially why it
     * failed, as a string
     */
    public String getResponseStatus() {
        Optional<Integer> responseCode = this.getResponseCode();
        if (responseCode.isEmpty()) {
            return "Connection Error";
        }

        if (wynncraft && responseCode.get() == HttpStatusCode.FORBIDDEN.getCode() && WynncraftAPIConfiguration.getToken().isPresent()) {
            LOGGER.warn("403 from Wynncraft API, invalid token?", new Throwable());
            if (WynncraftAPIConfiguration.invalidWarn()) McUtils.sendError("Wynncraft API responded 403, invalid access token?\n"
                    + "/welraro config -> Wynncraft API\n"
                    + "-> Access Token (Change token)\n"
                    + "-> Invalid Token Warn (Toggle this message)");
        }

        if (welraro && responseCode.get() == HttpStatusCode.UNAUTHORIZED.getCode() && Services.vision.getAuthToken().isPresent()) {
            LOGGER.warn("401 from Welraro API, invalid or expired Vision token?", new Throwable());
        }

        HttpStatusCode status = HttpStatusCode.fromCode(responseCode.get());
        StringBuilder builder = new StringBuilder();
        builder.append(responseCode.get()).append(" ");

        switch (String.valueOf(responseCode.get()).substring(0, 1)) {
            case "1" -> builder.append("Informational");
            case "2" -> builder.append("Success");
            case "3" -> builder.append("Redirection");
            case "4" -> builder.append("Client Error");
            case "5" -> builder.append("Server Error");
        }

        builder.append(": ").append(status.getMessage());
        return builder.toString();
    }

    /**
     * @return A json node of the response from a request
     */
    public JsonNode getResponseAsJsonNode() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readTree(this.getConnection().getInputStream());
        } catch (Exception e) {
            throw new CompletionException(e);
        }
    }

    public Optional<JsonNode> getResponseSafe() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            return Optional.ofNullable(objectMapper.readTree(this.getConnection().getInputStream()));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * @return A json node of the error response from a request
     */
    public JsonNode getErrorAsJsonNode() {
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.readTree(this.getConnection().getErrorStream());
    }

    /**
     * @return The HTTP headers of the response
     */
    public Map<String, List<String>> getHeaders() {
        return this.getConnection().getHeaderFields();
    }

    /**
     * @return A list of the strings in the specified header
     */
    public List<String> getHeader(String field) {
        return getHeaders().get(field);
    }

    /**
     * @param def     The default time in ms if there is no expired time in the header
     * @param minimum The minimum time in ms the result will be
     * @return The time in ms for when to expire the Wynncraft response based on the Expires header
     */
    @NotNull
    public Long getExpirationTime(long def, long minimum) {
        Long exp = getExpirationTime();
        return exp == null ? def : Math.max(minimum, exp);
    }

    /**
     * @return The time in ms for when to expire the Wynncraft response based on the Expires header, null for no header
     */
    @Nullable
    public Long getExpirationTime() {
        List<String> expire = this.getHeader("expires");
        // Fall back to the capitalized header name
        if (expire == null || expire.isEmpty()) expire = this.getHeader("Expires");
        if (expire == null || expire.isEmpty()) return null;

        try {
            ZonedDateTime expirationDate = ZonedDateTime.parse(
                    expire.getFirst(), DateTimeFormatter.RFC_1123_DATE_TIME);
            ZonedDateTime currentDate = ZonedDateTime.now();

            long expireIn = expirationDate.toInstant().toEpochMilli() - currentDate.toInstant().toEpochMilli();
            // never expire sooner than one minute
            return Math.max(expireIn, 60000);
        } catch (Exception e) {
            LOGGER.warn("Failed to parse date from Wynncraft API response headers, expire={}", expire.getFirst(), e);
        }

        return null;
    }

    /**
     * @return The response node, or an error node, paired with its expiration time in ms
     */
    public Pair<JsonNode, Long> processWynnNode() {
        if (this.getResponseCode().isPresent()) {
            int responseCode = this.getResponseCode().get();

            if (responseCode == HttpStatusCode.OK.getCode()) {
                return Pair.of(this.getResponseAsJsonNode(), this.getExpirationTime());
            } else {
                LOGGER.warn("{} requesting from Wynncraft API, url: {}", this.getResponseStatus(), url);
                if (responseCode == HttpStatusCode.NOT_FOUND.getCode() || responseCode == HttpStatusCode.INTERNAL_SERVER_ERROR.getCode()) {
                    JsonNode jNode = this.getErrorAsJsonNode();
                    if (jNode.get("Error") != null) {
                        if (jNode.get("Error").asString().contains("No player found with that ")) {
                            JsonNode node = new ObjectMapper().createObjectNode().put("Error", "Player has never played wynncraft");
                            return Pair.of(node, 9999999999L);
                        } else if (jNode.get("Error").asString().contains("Given UUID is invalid")) {
                            JsonNode node = new ObjectMapper().createObjectNode().put("Error", "Invalid character UUID");
                            return Pair.of(node, 9999999999L);
                        }
                    }
                    if (jNode.get("detail") != null) {
                        if (jNode.get("detail").asString().contains("No player found with that ")) {
                            JsonNode node = new ObjectMapper().createObjectNode().put("Error", "Player has never played wynncraft");
                            return Pair.of(node, 9999999999L);
                        } else if (jNode.get("detail").asString().contains("Given UUID is invalid")) {
                            JsonNode node = new ObjectMapper().createObjectNode().put("Error", "Invalid character UUID");
                            return Pair.of(node, 9999999999L);
                        } else {
                            JsonNode node = new ObjectMapper().createObjectNode().put("Error", jNode.get("detail").asString());
                            return Pair.of(node, 9999999999L);
                        }
                    }
                }
            }
        }
        JsonNode node = new ObjectMapper().createObjectNode().put("Error", String.format("%s (Retry in 60s)", this.getResponseStatus()));
        return Pair.of(node, 60000L);
    }

    /**
     * @return the HttpUrlConnection for the request
     */
    public HttpURLConnection getConnection() {
        return connection;
    }

}
