package calnolor.mobends;

import calnolor.mobends.core.addon.IAddon;

import java.util.ArrayList;
import java.util.List;

/** Another mod's addon, declared in the test mod file: records the hooks that reach it. */
public class TestAddon implements IAddon
{
    public static final List<String> CALLS = new ArrayList<>();

    @Override
    public void onClientCoreCreated()
    {
        CALLS.add("created");
    }

    @Override
    public void onRefresh()
    {
        CALLS.add("refresh");
    }

    @Override
    public void onClientTick()
    {
        CALLS.add("tick");
    }

    /** Registered before the other: its throws must not keep the hooks from it. */
    public static class Failing implements IAddon
    {
        @Override
        public void onRefresh()
        {
            throw new IllegalStateException("failing addon");
        }

        @Override
        public void onClientTick()
        {
            throw new IllegalStateException("failing addon");
        }
    }
}
