// Stand-in for Mojang's brigadier Suggestions: the texts offered for completion.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> texts) {
}
