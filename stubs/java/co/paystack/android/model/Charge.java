// Stand-in for Paystack's Charge (co.paystack.android:paystack).
package co.paystack.android.model;

public class Charge {

    private Card card;
    private int amount;
    private String email;
    private String currency;

    public Charge setCard(Card card) {
        this.card = card;
        return this;
    }

    public Charge setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public Charge setEmail(String email) {
        this.email = email;
        return this;
    }

    public Charge setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public Card getCard() {
        return card;
    }

    public int getAmount() {
        return amount;
    }

    public String getEmail() {
        return email;
    }
}
