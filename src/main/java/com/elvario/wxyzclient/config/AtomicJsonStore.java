package com.elvario.wxyzclient.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

public final class AtomicJsonStore {
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

  public static synchronized void write(Path path, JsonElement value) throws IOException {
    Files.createDirectories(path.toAbsolutePath().getParent());
    Path temporary = path.resolveSibling(path.getFileName() + ".tmp");
    try (FileChannel channel =
        FileChannel.open(
            temporary,
            StandardOpenOption.CREATE,
            StandardOpenOption.TRUNCATE_EXISTING,
            StandardOpenOption.WRITE)) {
      ByteBuffer buffer = StandardCharsets.UTF_8.encode(GSON.toJson(value));
      while (buffer.hasRemaining()) channel.write(buffer);
      channel.force(true);
    }
    try {
      Files.move(
          temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    } catch (AtomicMoveNotSupportedException exception) {
      Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  public static JsonObject read(Path path) throws IOException {
    if (!Files.exists(path)) return new JsonObject();
    try (BufferedReader reader = Files.newBufferedReader(path)) {
      return JsonParser.parseReader(reader).getAsJsonObject();
    } catch (JsonParseException | IllegalStateException exception) {
      Files.move(
          path,
          path.resolveSibling(path.getFileName() + ".corrupt-" + System.currentTimeMillis()),
          StandardCopyOption.REPLACE_EXISTING);
      return new JsonObject();
    }
  }

  private AtomicJsonStore() {}
}
