// Stand-in for a Bukkit player: what it is sent is printed and kept in received.
package org.bukkit.entity;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.java.JavaPlugin;

public class Player {
    private final String name;
    public final List<String> received = new CopyOnWriteArrayList<>();

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        received.add(message);
        System.out.println("[to " + name + "] " + message);
    }

    // Stands for the proxy, which reads the message as writeUTF strings.
    public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
        if (!source.getServer().getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Channel not registered: " + channel);
        }
        ByteArrayInputStream bytes = new ByteArrayInputStream(message);
        ByteArrayDataInput in = ByteStreams.newDataInput(bytes);
        StringJoiner text = new StringJoiner(" ");
        // Decodes only writeUTF strings; other data such as writeInt fields would be misread or
        // throw here, though Bukkit sends any bytes.
        while (bytes.available() > 0) {
            text.add(in.readUTF());
        }
        received.add(text.toString());
        System.out.println("[" + channel + " from " + name + "] " + text);
    }
}
