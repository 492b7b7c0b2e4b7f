/*
 * Points the shared Constants.localDatabase pool at a local MySQL database, tries a second port
 * when the first yields no connection, then sets VAT rate id 1 on diesel articles through
 * VatServiceNew and reports the outcome in a dialog.
 */
import java.sql.Connection;
import javax.swing.JOptionPane;

public class Main {
    public static void main(String[] args) throws Exception {
        Constants.localDatabase = new NewConnections("jdbc:mysql://localhost:3306/vertico2014?user=root&password=<DB_PASSWORD>&useUnicode=true&characterEncoding=cp1251&useSSL=false");

        /**
         * Falls back to the installation on port 3307 when port 3306 gives no connection.
         */
        Connection probe = Constants.localDatabase.getConnectionFromPool();
        if(probe == null){
            Constants.localDatabase = new NewConnections("jdbc:mysql://localhost:3307/vertico2014?user=root&password=<DB_PASSWORD>&useUnicode=true&characterEncoding=cp1251&useSSL=false");
        }
        Constants.localDatabase.returnConnectionToPool(probe);

        VatServiceNew vatService = new VatServiceNew();

        // Runs the diesel update with rate id 1. The result is true only if that update was
        // committed, and it picks which of the two dialogs below is shown.
        boolean success = vatService.updateProductsDizel(1);

        if(success){
            JOptionPane.showMessageDialog(null, "PROMENITE SE IZVRSENI !!!", "", JOptionPane.INFORMATION_MESSAGE);
        }else{
            JOptionPane.showMessageDialog(null, "PROMENITE NE SE IZVRSENI !!!", "", JOptionPane.WARNING_MESSAGE);
        }
    }
}
