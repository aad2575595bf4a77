// Stand-in for the game's rewards SDK (see GameSDK): red envelopes of one type on the application's
// account, with random amounts from 1 to 100, and withdrawals from that account.
package com.yoloogames.gaming.toolbox;

import android.content.Context;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RedEnvelopeTools {
    public interface OpenRedEnvelopeListener {
        void onSuccess(Integer amount, Integer balance, Map<String, Integer> extraInfo);

        void onFailure(Exception error);
    }

    public interface MultipleRedEnvelopeListener {
        void onSuccess(Integer amount, Integer balance, Map<String, Integer> extraInfo);

        void onFailure(Exception error);
    }

    public interface ClaimMultipleRedEnvelopeListener {
        void onSuccess(boolean isChange, int amount, int multiple, boolean isFirst, int surplusCount);

        void onFailure(Exception error);
    }

    public interface ApplyForWithdrawalListener {
        void onSuccess(String orderCode);

        void onFailure(Exception error);
    }

    public interface GetAllWithdrawalRecordsListener {
        void onSuccess(List<RedEnvelopeWithdrawalRecord> records);

        void onFailure(Exception error);
    }

    private static final int CLAIMS_A_DAY = 10;
    private static final Random random = new Random();
    private final Toolbox account;
    private final String type;

    private RedEnvelopeTools(Toolbox account, String type) {
        this.account = account;
        this.type = type;
    }

    public static RedEnvelopeTools create(Context context, String type) {
        return new RedEnvelopeTools(Toolbox.getInstance(context), type);
    }

    public static boolean isEnabled() {
        return Toolbox.current().enabled;
    }

    public void openRedEnvelope(OpenRedEnvelopeListener listener) {
        int amount = 1 + random.nextInt(100);
        account.balance += amount;
        account.toDouble.put(type, amount);
        listener.onSuccess(amount, account.balance, new HashMap<>());
    }

    /** Doubles the envelope last opened of this type, once. */
    public void multipleRedEnvelope(MultipleRedEnvelopeListener listener) {
        Integer amount = account.toDouble.remove(type);
        if (amount == null) {
            listener.onFailure(new Exception("no red envelope to double"));
            return;
        }
        account.balance += amount;
        listener.onSuccess(amount, account.balance, new HashMap<>());
    }

    public void claimMultipleRedEnvelope(int multiple, String myBalance, ClaimMultipleRedEnvelopeListener listener) {
        String today = type + "/" + LocalDate.now();
        int claims = account.claimsByDay.getOrDefault(today, 0);
        if (claims >= CLAIMS_A_DAY) {
            listener.onFailure(new Exception("no claims left today"));
            return;
        }
        account.claimsByDay.put(today, claims + 1);
        boolean isChange = !String.valueOf(account.balance).equals(myBalance);
        int amount = (1 + random.nextInt(100)) * multiple;
        account.balance += amount;
        listener.onSuccess(isChange, amount, multiple, account.claimedTypes.add(type), CLAIMS_A_DAY - claims - 1);
    }

    public void applyForWithdrawal(int amount, String orderCode, ApplyForWithdrawalListener listener) {
        if (amount > account.balance) {
            listener.onFailure(new Exception("insufficient balance"));
            return;
        }
        account.balance -= amount;
        account.records.add(0, new RedEnvelopeWithdrawalRecord(amount, "withdrawal", orderCode, 0, System.currentTimeMillis()));
        listener.onSuccess(orderCode);
    }

    /** The records newest first; pages count from 1. */
    public void getAllWithdrawalRecords(int page, int pagesize, GetAllWithdrawalRecordsListener listener) {
        int size = account.records.size();
        int from = Math.min(size, Math.max(0, (page - 1) * pagesize));
        listener.onSuccess(new ArrayList<>(account.records.subList(from, Math.min(size, from + pagesize))));
    }
}
