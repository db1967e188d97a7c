// Stand-in for the Play Games management API server: an HTTP server on loopback whose POST achievements/reset clears the token's player's achievements.
package com.google.android.gms.games;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class GamesManagementServer
{
    private final HttpServer m_Server;

    /** Base URL of the endpoint, ending in "/". */
    public final String url;

    public GamesManagementServer() throws IOException
    {
        m_Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_Server.createContext("/achievements/reset", this::handleReset);
        m_Server.start();
        url = "http://" + m_Server.getAddress().getAddress().getHostAddress() + ":" + m_Server.getAddress().getPort() + "/";
    }

    public void stop()
    {
        m_Server.stop(0);
    }

    private void handleReset(HttpExchange a_Exchange) throws IOException
    {
        String strAuth = a_Exchange.getRequestHeaders().getFirst("Authorization");
        boolean bOk = "POST".equals(a_Exchange.getRequestMethod()) && strAuth != null && strAuth.startsWith("Bearer ")
                && PlayGamesService.resetAchievements(strAuth.substring(7));
        // No body is sent; the real reset answers with a JSON list of the reset achievements.
        a_Exchange.sendResponseHeaders(bOk ? 200 : 401, -1);
        a_Exchange.close();
    }
}
