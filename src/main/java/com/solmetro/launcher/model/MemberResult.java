/*
 * Carries a success flag and a list of members, copied into this result's own list when built.
 */
package com.solmetro.launcher.model;

import java.util.ArrayList;
import java.util.List;

public class MemberResult
{

    public MemberResult(boolean success, String error, List<Member> members)
    {
        this.success = success;
        this.members.addAll(members);
    }

    public List<Member> getMembers()
    {
        return members;
    }

    public boolean isSuccess()
    {
        return success;
    }

    private boolean success = false;

    private final List<Member> members = new ArrayList<>();
}
