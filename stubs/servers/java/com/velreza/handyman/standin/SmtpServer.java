package com.velreza.handyman.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SMTP server of utl/MailClient and bll/SendMailBLL (AppConfigUTL
 * KEY_EMAIL_SERVER / KEY_EMAIL_PORT): a plain SMTP server (no TLS; STARTTLS is declined, so the
 * app's "enable SSL" must be off) that checks AUTH PLAIN / AUTH LOGIN against its own users
 * (smtp-data.txt), accepts every message and keeps it (getMessages()).
 * Run: {@code SmtpServer [port=2525] [data file]}; in tests {@code new SmtpServer().start(0)}.
 */
public class SmtpServer {

    /** A message as received. */
    public static class Message {
        public final String user;                 // authenticated login, or null
        public final String from;
        public final List<String> recipients;
        public final String data;                 // headers and body as sent, dot-stuffing removed

        Message(String user, String from, List<String> recipients, String data) {
            this.user = user;
            this.from = from;
            this.recipients = recipients;
            this.data = data;
        }

        /** The first header of that name (unfolded), or null. */
        public String header(String name) {
            String headers = data.split("\r\n\r\n", 2)[0].replaceAll("\r\n[ \t]+", " ");
            for (String line : headers.split("\r\n")) {
                if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) {
                    return line.substring(name.length() + 1).trim();
                }
            }
            return null;
        }
    }

    private final Map<String, String> users = new LinkedHashMap<>();
    private boolean authRequired;
    private final List<Message> messages = new ArrayList<>();
    private ServerSocket serverSocket;

    public SmtpServer() throws Exception {
        this("smtp-data.txt");
    }

    public SmtpServer(String dataFile) throws Exception {
        StandInData data = StandInData.load(dataFile);
        for (String[] r : data.rows("user")) {
            users.put(r[0], r[1]);
        }
        for (String[] r : data.rows("auth")) {
            authRequired = "required".equals(r[0]);
        }
    }

    public static void main(String[] args) throws Exception {
        SmtpServer server = new SmtpServer(HttpStandIn.arg(args, 1, "smtp-data.txt"));
        server.start(HttpStandIn.portArg(args, 0, 2525));
        System.out.println("SmtpServer listening on 127.0.0.1:" + server.getPort());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    public synchronized List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized SmtpServer start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread session = new Thread(() -> session(socket), "smtp-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "smtp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
    }

    private void session(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
             OutputStream out = s.getOutputStream()) {
            s.setSoTimeout(60000);
            reply(out, "220 127.0.0.1 ESMTP stand-in ready");
            String user = null, from = null;
            List<String> recipients = new ArrayList<>();
            String line;
            while ((line = in.readLine()) != null) {
                String verb = line.split(" ", 2)[0].toUpperCase();
                String rest = line.length() > verb.length() ? line.substring(verb.length()).trim() : "";
                switch (verb) {
                    case "EHLO":
                        reply(out, "250-127.0.0.1 greets " + rest + "\r\n250-8BITMIME\r\n250-AUTH PLAIN LOGIN\r\n250 OK");
                        break;
                    case "HELO":
                        reply(out, "250 127.0.0.1");
                        break;
                    case "AUTH": {
                        String[] parts = rest.split(" ");
                        String login, password;
                        if (parts[0].equalsIgnoreCase("PLAIN")) {
                            String encoded = parts.length > 1 ? parts[1] : ask(in, out, "334 ");
                            String[] fields = decode(encoded).split("\u0000", -1);
                            login = fields.length > 1 ? fields[1] : "";
                            password = fields.length > 2 ? fields[2] : "";
                        } else if (parts[0].equalsIgnoreCase("LOGIN")) {
                            login = decode(parts.length > 1 ? parts[1] : ask(in, out, "334 VXNlcm5hbWU6"));
                            password = decode(ask(in, out, "334 UGFzc3dvcmQ6"));
                        } else {
                            reply(out, "504 Unrecognized authentication type");
                            break;
                        }
                        if (password.equals(users.get(login))) {
                            user = login;
                            reply(out, "235 2.7.0 Authentication successful");
                        } else {
                            reply(out, "535 5.7.8 Authentication credentials invalid");
                        }
                        break;
                    }
                    case "MAIL":
                        if (authRequired && user == null) {
                            reply(out, "530 5.7.0 Authentication required");
                        } else {
                            from = address(rest);
                            recipients = new ArrayList<>();
                            reply(out, "250 OK");
                        }
                        break;
                    case "RCPT":
                        if (from == null) {
                            reply(out, "503 MAIL first");
                        } else {
                            recipients.add(address(rest));
                            reply(out, "250 OK");
                        }
                        break;
                    case "DATA":
                        if (recipients.isEmpty()) {
                            reply(out, "503 RCPT first");
                            break;
                        }
                        reply(out, "354 End data with <CR><LF>.<CR><LF>");
                        StringBuilder data = new StringBuilder();
                        while ((line = in.readLine()) != null && !line.equals(".")) {
                            data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                        }
                        synchronized (this) {
                            messages.add(new Message(user, from, recipients, data.toString()));
                        }
                        reply(out, "250 OK queued as " + messages.size());
                        from = null;
                        recipients = new ArrayList<>();
                        break;
                    case "RSET":
                        from = null;
                        recipients = new ArrayList<>();
                        reply(out, "250 OK");
                        break;
                    case "NOOP":
                        reply(out, "250 OK");
                        break;
                    case "STARTTLS":
                        reply(out, "454 4.7.0 TLS not available");
                        break;
                    case "QUIT":
                        reply(out, "221 Bye");
                        return;
                    default:
                        reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException e) {
            // client went away
        }
    }

    private static String address(String argument) {
        int lt = argument.indexOf('<'), gt = argument.indexOf('>');
        return lt >= 0 && gt > lt ? argument.substring(lt + 1, gt) : argument.replaceFirst("(?i)^(FROM|TO):", "").trim();
    }

    private static String ask(BufferedReader in, OutputStream out, String prompt) throws IOException {
        reply(out, prompt);
        String answer = in.readLine();
        return answer == null ? "" : answer;
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
