/*
 * Checks the new security question and answer, then builds the slash-separated server action for
 * them; the rest of the screen comes from PromoterChangePassword through these overridden hooks.
 */
package com.star.weidian.PromoterInfo;

import android.widget.Toast;

import com.star.weidian.R;

/**
 * 推广员更改密保（验证密保答案之后）：输入新的问题和答案，提交PromoterChangeQuestion。
 */
public class PromoterChangeQuestion extends PromoterChangePassword {

    @Override
    String Title() {
        return "更改密保";
    }

    @Override
    int Layout() {
        return R.layout.promoterinfo_change_question;
    }

    @Override
    String Action(String Question, String Answer, String PromoterName) {
        // Only exactly empty strings are refused, so whitespace passes; on refusal the method
        // shows a toast and returns null.
        if (Question.equals("") || Answer.equals("")) {
            Toast.makeText(this, "请您输入问题和答案!", Toast.LENGTH_SHORT).show();
            return null;
        }
        return "PromoterChangeQuestion/" + Question + "/" + Answer + "/" + PromoterName;
    }

    @Override
    String Done() {
        return "修改问题和答案";
    }
}
