package br.com.zenviza.contadordeinscritos;

import app.config.AppConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import youtubeapi.YouTubeApiServer;

/** The YouTube API stand-in on a copy of its data, with the app's setting pointed at it. */
final class TestApi implements AutoCloseable {

    private final Path data;
    private final YouTubeApiServer server;

    TestApi() throws IOException {
        data = Files.createTempFile("channels", ".json");
        Files.copy(YouTubeApiServer.DEFAULT_DATA, data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new YouTubeApiServer(data);
        AppConfig.apiRootUrl = server.getRootUrl();
    }

    /** An address on the stand-in. */
    String url(String path) {
        return server.getRootUrl() + path;
    }

    /** Changes the data that the next requests are answered from. */
    TestApi edit(String from, String to) throws IOException {
        String text = Files.readString(data);
        if (!text.contains(from)) {
            throw new IllegalArgumentException(from);
        }
        Files.writeString(data, text.replace(from, to));
        return this;
    }

    @Override
    public void close() {
        server.close();
    }
}
