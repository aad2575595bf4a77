// Stand-in for the game's rewards SDK (see GameSDK): a daily sign-in over a 7-day cycle of rewards,
// paid into the application's account.
package com.yoloogames.gaming.toolbox.signin;

import android.content.Context;

import com.yoloogames.gaming.toolbox.Toolbox;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

public class SigninTools {
    public interface SigninListener {
        void onSigninSuccess(int amount, int balance);

        void onFailure(Exception error);
    }

    private static final List<Integer> REWARDS = Arrays.asList(10, 20, 30, 40, 50, 60, 100);
    private final Toolbox account;
    private int days;
    private LocalDate lastSignin;

    private SigninTools(Toolbox account) {
        this.account = account;
    }

    public static SigninTools getInstance(Context context) {
        Toolbox account = Toolbox.getInstance(context);
        if (account.signin == null) {
            account.signin = new SigninTools(account);
        }
        return account.signin;
    }

    public List<Integer> getSigninList() {
        return REWARDS;
    }

    public int getSigninDays() {
        return days;
    }

    public boolean allowSign() {
        return !LocalDate.now().equals(lastSignin);
    }

    public void completeSignin(SigninListener listener) {
        if (!allowSign()) {
            listener.onFailure(new Exception("already signed in today"));
            return;
        }
        int amount = REWARDS.get(days % REWARDS.size());
        days++;
        lastSignin = LocalDate.now();
        account.balance += amount;
        listener.onSigninSuccess(amount, account.balance);
    }
}
