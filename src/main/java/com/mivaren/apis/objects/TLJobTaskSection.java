package com.mivaren.apis.objects;

import org.json.JSONObject;

/**
 * A job task of type _section_: a heading that other tasks nest in.
 */
public
class TLJobTaskSection extends TLJobTask
{
    public TLJobTaskSection(String json)
    {
        super(json);
    }

    public TLJobTaskSection(JSONObject jsonObject)
    {
        super(jsonObject);
    }
}
