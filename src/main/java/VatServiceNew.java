/*
 * Bulk-rewrites the vat_rates_id column of the article table and adds rows to vat_rates, each
 * public method running one statement in its own transaction on a connection borrowed from the
 * shared Constants.localDatabase pool. Every method follows the same pattern: turn off
 * auto-commit, execute, commit and set the result to true. On any exception it rolls back if a
 * connection was obtained, prints to standard error and returns false. The finally block hands the
 * connection back to the pool on both paths, so Constants.localDatabase must be set before any
 * call.
 */
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class VatServiceNew {

    /**
     * Sets VAT rate 1 on all articles.
     * @return boolean
     */
    public boolean updateAllProducts()
    {
        // Stays false unless commit is reached, so any exception yields false, including the
        // NullPointerException at setAutoCommit when the pool hands back null.
        boolean result = false;
        Connection con = null;
        try {
            con = Constants.localDatabase.getConnectionFromPool();
            // With auto-commit off, the update becomes visible only after the explicit commit and
            // can still be rolled back if anything fails before it.
            con.setAutoCommit(false);

            // Has no WHERE clause, so every row of article gets rate id 1.
            String preQueryStatement = "UPDATE article set article.vat_rates_id=1 ";

            try (PreparedStatement pStmnt = con.prepareStatement(preQueryStatement)) {
                pStmnt.executeUpdate();
            }
            con.commit();
            result = true;
        }
        catch (Exception e)
        {
            System.err.println(e);
            // con is still null when borrowing the connection threw, and then there is nothing to
            // roll back.
            if (con != null)
            {
                try
                {
                    System.err.print("Transaction is being rolled back");
                    con.rollback();
                }
                catch (SQLException excep)
                {
                    // A failing rollback is only printed, and the method still returns false.
                    System.err.print(" " + excep);
                }
            }
        }
        finally {
            // Runs on success and failure alike, so the borrowed connection goes back to the pool;
            // con may still be null here.
            Constants.localDatabase.returnConnectionToPool(con);
        }
        return result;
    }


    /**
     * Sets VAT rate 3 on all articles whose description does not mention gas.
     * @return boolean
     */
    public boolean updateProductsWithoutGas()
    {
        boolean result = false;
        Connection con = null;
        try {
            con = Constants.localDatabase.getConnectionFromPool();
            con.setAutoCommit(false);

            // A row is updated only when its description avoids every listed pattern. For example,
            // 'DIZEL 5L' matches none of them and gets rate 3, while 'plin boca' matches 'plin%'
            // and is skipped. Rows whose description is NULL make each NOT LIKE unknown, so they
            // are not updated either.
            String preQueryStatement = "UPDATE article set article.vat_rates_id=3 where \n" +
                    " article.description NOT LIKE '%TNG%' \n" +
                    " and article.description NOT LIKE '%ТНГ%' \n" +
                    " and article.description NOT LIKE '%plin%' \n" +
                    " and article.description NOT LIKE '%плин%' \n" +
                    " and article.description NOT LIKE '%gas%' \n" +
                    " and article.description NOT LIKE '%гас%' \n" +
                    " and article.description NOT LIKE '%TNG' \n" +
                    " and article.description NOT LIKE '%ТНГ' \n" +
                    " and article.description NOT LIKE '%plin' \n" +
                    " and article.description NOT LIKE '%плин' \n" +
                    " and article.description NOT LIKE '%gas' \n" +
                    " and article.description NOT LIKE '%гас' \n" +
                    " and article.description NOT LIKE 'TNG%' \n" +
                    " and article.description NOT LIKE 'ТНГ%' \n" +
                    " and article.description NOT LIKE 'plin%' \n" +
                    " and article.description NOT LIKE 'плин%' \n" +
                    " and article.description NOT LIKE 'gas%' \n" +
                    " and article.description NOT LIKE 'гас%' \n" +
                    " and article.description NOT LIKE 'TNG' \n" +
                    " and article.description NOT LIKE 'ТНГ' \n" +
                    " and article.description NOT LIKE 'plin' \n" +
                    " and article.description NOT LIKE 'плин' \n" +
                    " and article.description NOT LIKE 'gas' \n" +
                    " and article.description NOT LIKE 'гас' ";

            // No parameters are bound because the statement holds only fixed patterns.
            try (PreparedStatement pStmnt = con.prepareStatement(preQueryStatement)) {
                pStmnt.executeUpdate();
            }
            con.commit();
            result = true;
        }
        catch (Exception e)
        {
            System.err.println(e);
            if (con != null)
            {
                try
                {
                    System.err.print("Transaction is being rolled back");
                    con.rollback();
                }
                catch (SQLException excep)
                {
                    System.err.print(" " + excep);
                }
            }
        }
        finally {
            Constants.localDatabase.returnConnectionToPool(con);
        }
        return result;
    }
    /**
     * Sets the given VAT rate on all diesel and extra light articles.
     * @return boolean
     */
    public boolean updateProductsDizelIEkstraLesno(int vatRatesId)
    {
        boolean result = false;
        Connection con = null;
        try {
            con = Constants.localDatabase.getConnectionFromPool();
            con.setAutoCommit(false);

            // The rate id is written into the statement text. The OR chain updates a row when its
            // description contains any listed spelling, e.g. 'X EKSTRA LESNO 1L' matches '%EKSTRA
            // LESNO%'.
            String preQueryStatement = "UPDATE article set article.vat_rates_id=" + vatRatesId + " where \n"
                    + " article.description LIKE '%DIZEL%' \n"
                    +" or article.description LIKE '%dizel%' \n"
                    +" or article.description LIKE '%ДИЗЕЛ%' \n"
                    +" or article.description LIKE '%дизел%' \n"

                    +" or article.description LIKE '%EKSTRA LESNO%' \n"
                    +" or article.description LIKE '%ekstra lesno%' \n"
                    +" or article.description LIKE '%ЕКСТРА ЛЕСНО%' \n"
                    +" or article.description LIKE '%екстра лесно%' \n";

            try (PreparedStatement pStmnt = con.prepareStatement(preQueryStatement)) {
                pStmnt.executeUpdate();
            }
            con.commit();
            result = true;
        }
        catch (Exception e)
        {
            System.err.println(e);
            if (con != null)
            {
                try
                {
                    System.err.print("Transaction is being rolled back");
                    con.rollback();
                }
                catch (SQLException excep)
                {
                    System.err.print(" " + excep);
                }
            }
        }
        finally {
            Constants.localDatabase.returnConnectionToPool(con);
        }
        return result;
    }

    /**
     * Sets the given VAT rate on all diesel articles.
     * @return boolean
     */
    public boolean updateProductsDizel(int vatRatesId)
    {
        boolean result = false;
        Connection con = null;
        try {
            con = Constants.localDatabase.getConnectionFromPool();
            con.setAutoCommit(false);

            // Uses the same diesel patterns as updateProductsDizelIEkstraLesno without the extra
            // light ones, so a description containing only 'EKSTRA LESNO' is left unchanged here.
            String preQueryStatement = "UPDATE article set article.vat_rates_id=" + vatRatesId + " where \n"
                    + " article.description LIKE '%DIZEL%' \n"
                    +" or article.description LIKE '%dizel%' \n"
                    +" or article.description LIKE '%ДИЗЕЛ%' \n"
                    +" or article.description LIKE '%дизел%' \n";

            try (PreparedStatement pStmnt = con.prepareStatement(preQueryStatement)) {
                pStmnt.executeUpdate();
            }
            con.commit();
            result = true;
        }
        catch (Exception e)
        {
            System.err.println(e);
            if (con != null)
            {
                try
                {
                    System.err.print("Transaction is being rolled back");
                    con.rollback();
                }
                catch (SQLException excep)
                {
                    System.err.print(" " + excep);
                }
            }
        }
        finally {
            Constants.localDatabase.returnConnectionToPool(con);
        }
        return result;
    }


    /**
     * Inserts a new VAT rate with the given value and group.
     * @return boolean
     */
    public boolean insertInVat(int value, String group)
    {
        boolean result = false;
        Connection con = null;
        try {
            con = Constants.localDatabase.getConnectionFromPool();
            con.setAutoCommit(false);

            // "group" is a reserved word in MySQL and has to be quoted
            String query = "INSERT INTO vat_rates (value, `group`) VALUES (" + value +", ?)";

            try (PreparedStatement pStmnt = con.prepareStatement(query)) {
                pStmnt.setString(1, group);
                // Uses execute rather than executeUpdate. Success is judged only by reaching commit
                // without an exception, not by any row count.
                pStmnt.execute();
            }
            con.commit();
            result = true;
        }
        catch (Exception e)
        {
            System.err.println(e);
            if (con != null)
            {
                try
                {
                    System.err.print("Transaction is being rolled back");
                    con.rollback();
                }
                catch (SQLException excep)
                {
                    System.err.print(" " + excep);
                }
            }
        }
        finally {
            Constants.localDatabase.returnConnectionToPool(con);
        }
        return result;
    }
}
