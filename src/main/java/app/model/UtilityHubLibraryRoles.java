package app.model;

// Roles of UtilityHub that the minifier copied from library internals, which no app code reaches and which
// can't compile here: moved out of UtilityHub verbatim. This file stays out of the build (README).
/*
    public final AlgorithmParams getSpec() {
        // Only kind 24 yields StandardParams. Every other kind gets DigestParams.
        switch (kind) {
            case 24:
                return StandardParams.INSTANCE;
        }
        return DigestParams.INSTANCE;
    }


*/
