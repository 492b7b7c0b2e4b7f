/*
 * Holds the connection pool that Main sets and every VatServiceNew method borrows from.
 */
public class Constants {
    public static NewConnections localDatabase;
}
