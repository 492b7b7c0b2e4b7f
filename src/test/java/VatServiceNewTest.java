/*
 * Runs every job of the tool against the vertico2014 database that database.sh starts on port 3306,
 * with the pool set up as Main does.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.HeadlessException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Checks each VatServiceNew job against a live MySQL database: before every test it empties both
 * tables and seeds articles, then calls one job and reads the tables back over its own connection
 * to compare them with an expected map or list. Constants.localDatabase is shared static state
 * that the jobs borrow from, so each test installs a fresh pool before running.
 */
public class VatServiceNewTest {

    private static final String URL = "jdbc:mysql://localhost:3306/vertico2014?user=root&password=<DB_PASSWORD>&useUnicode=true&characterEncoding=cp1251&useSSL=false";
    private final VatServiceNew service = new VatServiceNew();

    @BeforeEach
    public void resetTables() throws Exception
    {
        // A new pool every time, so the broken pool installed by the no-server test never leaks
        // into the next test.
        Constants.localDatabase = new NewConnections(URL);
        // Setup goes straight through DriverManager, not the pool under test, and
        // try-with-resources closes the connection afterwards.
        try (Connection con = DriverManager.getConnection(URL); Statement st = con.createStatement()) {
            st.executeUpdate("TRUNCATE article");
            st.executeUpdate("TRUNCATE vat_rates");
            // All seven articles start at rate 2 and vat_rates starts empty, so any value other
            // than 2 afterwards shows a row the job changed.
            st.executeUpdate("INSERT INTO article (description, vat_rates_id) VALUES ('DIZEL 5L', 2), ('дизел евро', 2), "
                    + "('Ekstra lesno', 2), ('ЕКСТРА ЛЕСНО 1L', 2), ('plin boca', 2), ('ТНГ 10кг', 2), ('hleb', 2)");
        }
    }

    private Map<String, Integer> rates() throws Exception
    {
        Map<String, Integer> rates = new HashMap<>();
        try (Connection con = DriverManager.getConnection(URL);
             ResultSet rs = con.createStatement().executeQuery("SELECT description, vat_rates_id FROM article")) {
            while (rs.next()) {
                // Keyed by description; this works because the seeded descriptions are all
                // distinct.
                rates.put(rs.getString(1), rs.getInt(2));
            }
        }
        return rates;
    }

    private List<String> vatRates() throws Exception
    {
        List<String> rows = new ArrayList<>();
        try (Connection con = DriverManager.getConnection(URL);
             ResultSet rs = con.createStatement().executeQuery("SELECT value, `group` FROM vat_rates")) {
            while (rs.next()) {
                // Joins value and group with a space, so 18 and "Б" become "18 Б".
                rows.add(rs.getInt(1) + " " + rs.getString(2));
            }
        }
        return rows;
    }

    private Map<String, Integer> expected(int diesel, int extraLight, int gas, int other)
    {
        // Each of the first three parameters covers two seeded descriptions, and other covers only
        // "hleb"; for example, expected(4, 2, 2, 2) means only the two DIZEL rows become 4.
        return Map.of("DIZEL 5L", diesel, "дизел евро", diesel, "Ekstra lesno", extraLight, "ЕКСТРА ЛЕСНО 1L", extraLight,
                "plin boca", gas, "ТНГ 10кг", gas, "hleb", other);
    }

    @Test
    public void updateAllProductsSetsRateOneEverywhere() throws Exception
    {
        assertTrue(service.updateAllProducts());
        assertEquals(expected(1, 1, 1, 1), rates());
    }

    @Test
    public void updateProductsWithoutGasLeavesGasAlone() throws Exception
    {
        assertTrue(service.updateProductsWithoutGas());
        assertEquals(expected(3, 3, 2, 3), rates());
    }

    @Test
    public void updateProductsDizelIEkstraLesnoSetsBoth() throws Exception
    {
        assertTrue(service.updateProductsDizelIEkstraLesno(5));
        assertEquals(expected(5, 5, 2, 2), rates());
    }

    @Test
    public void updateProductsDizelSetsDieselOnly() throws Exception
    {
        assertTrue(service.updateProductsDizel(4));
        assertEquals(expected(4, 2, 2, 2), rates());
    }

    @Test
    public void insertInVatAddsRow() throws Exception
    {
        assertTrue(service.insertInVat(18, "Б"));
        assertEquals(List.of("18 Б"), vatRates());
    }

    @Test
    public void mainSetsRateOneOnDieselBeforeItsDialog() throws Exception
    {
        // The test expects HeadlessException, so it needs a headless JVM; the rates still show
        // Main's update ran before that point.
        assertThrows(HeadlessException.class, () -> Main.main(new String[0]));
        assertEquals(expected(1, 2, 2, 2), rates());
    }

    @Test
    public void noServerGivesNullConnectionAndFalse()
    {
        // Points the pool at a port where no server listens, so the pool returns null and the job
        // returns false.
        Constants.localDatabase = new NewConnections(URL.replace("3306", "3399"));
        assertNull(Constants.localDatabase.getConnectionFromPool());
        assertFalse(service.updateAllProducts());
    }

    @Test
    public void failingStatementRollsBackAndGivesFalse() throws Exception
    {
        // The group value overflows its column, so the insert fails; the empty table afterwards
        // shows that no row remains.
        assertFalse(service.insertInVat(18, "a group name longer than its column"));
        assertEquals(List.of(), vatRates());
    }
}
