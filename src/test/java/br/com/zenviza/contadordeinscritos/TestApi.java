package br.com.zenviza.contadordeinscritos;

import app.config.AppConfig;
import br.com.zenviza.contadordeinscritos.model.FavoriteChannel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.rules.ExternalResource;

import youtubeapi.YouTubeApiServer;

/** A test rule: the YouTube API stand-in on a copy of its data, with the app's setting pointed at it. */
final class TestApi extends ExternalResource {

    private Path data;
    private YouTubeApiServer server;

    @Override
    protected void before() throws IOException {
        data = Files.createTempFile("channels", ".json");
        Files.copy(YouTubeApiServer.DEFAULT_DATA, data, StandardCopyOption.REPLACE_EXISTING);
        server = new YouTubeApiServer(data);
        AppConfig.apiRootUrl = server.getRootUrl();
    }

    @Override
    protected void after() {
        server.close();
    }

    /** An address on the stand-in. */
    String url(String path) {
        return server.getRootUrl() + path;
    }

    /** Changes the data that the next requests are answered from. */
    void edit(String from, String to) throws IOException {
        String text = Files.readString(data);
        if (!text.contains(from)) {
            throw new IllegalArgumentException(from);
        }
        Files.writeString(data, text.replace(from, to));
    }

    /** Saves a favourite channel with its thumbnail on the stand-in. */
    void saveFavorite(String id, String title) {
        FavoriteChannel favorite = new FavoriteChannel();
        favorite.channelId = id;
        favorite.title = title;
        favorite.thumb = url("images/" + id + ".png");
        favorite.save();
    }
}
