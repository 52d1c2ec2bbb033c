/*
 * Connects to the database named by the three command line arguments (URL, user, password),
 * creates a FRUIT table, and fills three rows through one prepared statement whose four markers
 * are reset for each row. It then reads the rows back in ID order, prints each as label=value
 * pairs, and drops the table.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Example: Example URL USER PASSWORD. Creates a table, inserts a few rows through a prepared
 * statement, then prints them back with the result set's column labels.
 */
public class Example
{
    public static void main(String[] args) throws SQLException
    {
        // The try-with-resources closes the connection when the block ends, including when a
        // statement inside throws.
        try (Connection conn = DriverManager.getConnection(args[0], args[1], args[2]))
        {
            Statement stmt = conn.createStatement();
            stmt.executeUpdate("CREATE TABLE FRUIT (ID INTEGER PRIMARY KEY, NAME VARCHAR(20), PRICE DECIMAL(6,2), PICKED DATE)");
            PreparedStatement insert = conn.prepareStatement("INSERT INTO FRUIT VALUES (?, ?, ?, ?)");
            String[] names = { "apple", "pear", "plum" };
            for (int i = 0; i < names.length; i++)
            {
                insert.setInt(1, i + 1);
                insert.setString(2, names[i]);
                // Price is 1.25 times the row number, so the three rows get 1.25, 2.50 and 3.75.
                insert.setBigDecimal(3, new java.math.BigDecimal("1.25").multiply(java.math.BigDecimal.valueOf(i + 1)));
                // The day number i + 1 follows a literal 0, giving days 01, 02 and 03 for the
                // three names.
                insert.setDate(4, java.sql.Date.valueOf("2024-09-0" + (i + 1)));
                insert.executeUpdate();
            }
            insert.close();
            ResultSet rs = stmt.executeQuery("SELECT ID, NAME, PRICE, PICKED FROM FRUIT ORDER BY ID");
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next())
            {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= md.getColumnCount(); i++)
                {
                    // Columns are numbered from 1, and the separator goes before each column
                    // except the first.
                    row.append(i > 1 ? ", " : "").append(md.getColumnLabel(i)).append('=').append(rs.getString(i));
                }
                System.out.println(row);
            }
            rs.close();
            stmt.executeUpdate("DROP TABLE FRUIT");
            stmt.close();
        }
    }
}
