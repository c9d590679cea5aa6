// Stand-in for Paystack's Card (co.paystack.android:paystack): number (Luhn), CVC and expiry checks.
package co.paystack.android.model;

import java.util.Calendar;

public class Card {

    private final String number;
    private final Integer expiryMonth;
    private final Integer expiryYear;
    private final String cvc;

    public Card(String number, Integer expiryMonth, Integer expiryYear, String cvc) {
        this.number = number == null ? "" : number.replaceAll("\\D", "");
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvc = cvc;
    }

    public boolean isValid() {
        return validNumber() && cvc != null && cvc.matches("\\d{3,4}") && validExpiryDate();
    }

    private boolean validNumber() {
        if (number.length() < 12 || number.length() > 19) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private boolean validExpiryDate() {
        if (expiryMonth == null || expiryYear == null || expiryMonth < 1 || expiryMonth > 12) return false;
        int year = expiryYear < 100 ? 2000 + expiryYear : expiryYear;
        Calendar now = Calendar.getInstance();
        return year > now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && expiryMonth >= now.get(Calendar.MONTH) + 1);
    }
}
