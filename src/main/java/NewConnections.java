/*
 * A connection pool for one JDBC URL. It hands out a connection it holds free, else opens a new one
 * with the URL, and takes connections back for reuse. When no connection can be had it prints the
 * reason to standard error and returns null, which Main takes as the sign to try the other port.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

public class NewConnections {

    private final String url;
    private final Deque<Connection> freeConnections = new ArrayDeque<>();

    public NewConnections(String url)
    {
        this.url = url;
    }

    /**
     * Hands out a free connection, else a new one.
     * @return Connection, or null when none can be had
     */
    public synchronized Connection getConnectionFromPool()
    {
        if (!freeConnections.isEmpty())
        {
            return freeConnections.pop();
        }
        try
        {
            return DriverManager.getConnection(url);
        }
        catch (SQLException e)
        {
            System.err.println("No connection: " + e.getMessage());
            return null;
        }
    }

    /**
     * Takes a connection back for reuse; null is ignored.
     */
    public synchronized void returnConnectionToPool(Connection con)
    {
        if (con != null)
        {
            freeConnections.push(con);
        }
    }
}
